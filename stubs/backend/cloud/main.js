// Stand-in for the backend's Cloud Code: every function the app calls through ParseCloud, with the
// parameters it sends and the result shape it reads, plus the triggers that keep the server-side
// classes (ChatAbstract, Event, Like, UsageRight via api.js) filled from what the app saves.
// Push delivery is not rebuilt.
'use strict';

const { transferStars, pool, newPin } = require('../api');

const master = { useMasterKey: true };
const userPtr = id => Parse.User.createWithoutData(id);
const ptr = o => o && Parse.Object.fromJSON(o.toPointer());
const fail = (code, message) => new Parse.Error(code, message);
const RADIUS_KM = Number(process.env.USER_SEARCH_RADIUS_KM || 50);

async function config(key, fallback) {
	const value = (await Parse.Config.get(master)).get(key);
	return value === undefined ? fallback : value;
}

async function userById(id) {
	try {
		return await new Parse.Query(Parse.User).get(id, master);
	} catch (e) {
		throw fail(Parse.Error.OBJECT_NOT_FOUND, `no user ${id}`);
	}
}

// Version gate: Parse Config "androidMinimumVersion" (default 0) is the lowest version code allowed.
Parse.Cloud.define('getServerTimeAndCheckVersion', async request => {
	const version = Number(request.params.version) || 0;
	const result = { serverTime: Date.now(), requiredVersion: version >= Number(await config('androidMinimumVersion', 0)) };
	if (!result.requiredVersion) {
		const title = await config('androidUpdateTitle', null);
		const message = await config('androidUpdateMessage', null);
		if (title && message) Object.assign(result, { updateTitle: title, updateMessage: message });
	}
	return result;
});

Parse.Cloud.define('userBlocked', async request => {
	const username = String(request.params.username || '');
	const user = await new Parse.Query(Parse.User).containedIn('username', [username, username.toLowerCase()]).first(master);
	return !!(user && user.get('blocked'));
});

// A number the user saves for checking gets its PIN here, so the save's answer hands the PIN to the user's own
// record (the app removes it there after three wrong tries; protectedFields hide it from everyone else). The
// calls API's number route texts it.
Parse.Cloud.beforeSave(Parse.User, request => {
	const user = request.object;
	if (!request.master && user.dirty('phoneNumber') && user.get('phoneNumber') && !user.get('numberIsVerified')) {
		user.set('numberVerificationPIN', newPin());
	}
});

Parse.Cloud.define('verifyUserPin', async request => {
	const me = await userById(request.user.id);
	const pin = me.get('numberVerificationPIN');
	if (!pin || String(request.params.pin) !== String(pin)) throw fail(Parse.Error.SCRIPT_FAILED, 'wrong pin');
	me.set('numberIsVerified', true);
	me.unset('numberVerificationPIN');
	me.unset('numberVerificationTimer');
	await me.save(null, master);
	return true;
}, { requireUser: true });

// Blocking also ends the subscriptions and private-picture requests between the two users.
Parse.Cloud.define('blockOrUnblockPartner', async request => {
	const { user, partner, block } = request.params;
	if (user !== request.user.id) throw fail(Parse.Error.OPERATION_FORBIDDEN, 'not your account');
	await userById(partner);
	const me = await userById(user);
	if (String(block) === 'true') {
		me.addUnique('blockedUsers', partner);
		const pair = (cls, a, b, x, y) => new Parse.Query(cls).equalTo(a, userPtr(x)).equalTo(b, userPtr(y));
		const between = (cls, a, b) => Parse.Query.or(pair(cls, a, b, user, partner), pair(cls, a, b, partner, user));
		await Parse.Object.destroyAll(await between('Subscriptions', 'subscriber', 'subscriberOf').find(master), master);
		await Parse.Object.destroyAll(await between('PrivatePicturesRequest', 'owner', 'requester').find(master), master);
	} else {
		me.remove('blockedUsers', partner);
	}
	await me.save(null, master);
	return String(block) === 'true' ? `blocked ${partner}` : `unblocked ${partner}`;
}, { requireUser: true });

Parse.Cloud.define('reportUser', async request => {
	const reported = await userById(request.params.reportedObjectId);
	const report = new Parse.Object('Report', { reporter: request.user, reported, reason: String(request.params.reason || '') });
	report.setACL(new Parse.ACL());
	await report.save(null, master);
	return `reported ${reported.id}`;
}, { requireUser: true });

// Archiving hides a chat for the caller: its messages up to now (deletedAbstracts) and the abstract
// itself (the caller leaves its partner list until the next message).
Parse.Cloud.define('archiveChatAbstract', async request => {
	const me = await userById(request.user.id);
	let deleted = {};
	try {
		deleted = JSON.parse(me.get('deletedAbstracts') || '{}');
	} catch (e) {
		deleted = {};
	}
	let count = 0;
	for (let i = 0; i < Number(request.params.size || 0); i++) {
		const id = request.params[`abstract${i}`];
		if (!id) continue;
		const abstract = await new Parse.Query('ChatAbstract').get(id, master);
		const partners = (abstract.get('partner') || []).map(p => p.id);
		if (!partners.includes(me.id)) continue;
		partners.filter(p => p !== me.id).forEach(p => { deleted[p] = Date.now(); });
		abstract.set('partner', (abstract.get('partner') || []).filter(p => p.id !== me.id));
		await abstract.save(null, master);
		count++;
	}
	me.set('deletedAbstracts', JSON.stringify(deleted));
	await me.save(null, master);
	return `archived ${count}`;
}, { requireUser: true });

Parse.Cloud.define('deleteMe', async request => {
	if (request.params.user !== request.user.id) throw fail(Parse.Error.OPERATION_FORBIDDEN, 'not your account');
	const me = await userById(request.user.id);
	await Parse.Object.destroyAll(await new Parse.Query(Parse.Session).equalTo('user', me).find(master), master);
	await me.destroy(master);
	await pool.query('UPDATE accounts SET deleted_at = $2, updated_at = $2 WHERE object_id = $1', [me.id, Date.now()]);
	return `deleted ${me.id}`;
}, { requireUser: true });

// The app version (Parse's appVersion) of the partner's newest installation.
Parse.Cloud.define('getUserVersion', async request => {
	const installation = await new Parse.Query(Parse.Installation).equalTo('user', userPtr(String(request.params.userId)))
		.exists('appVersion').descending('updatedAt').first(master);
	if (!installation) throw fail(Parse.Error.OBJECT_NOT_FOUND, 'no installation for this user');
	return installation.get('appVersion');
});

// Paid chat: Parse Config "chatMessagePrice" (default 1) stars move to the partner, then the
// message is stored (the ChatMessage trigger updates the abstract).
Parse.Cloud.define('sendChat', async request => {
	const me = await userById(request.user.id);
	const partner = await userById(request.params.partner);
	if ((partner.get('blockedUsers') || []).includes(me.id)) throw fail(Parse.Error.OPERATION_FORBIDDEN, 'blocked');
	const fee = Number(await config('chatMessagePrice', 1));
	if (fee > 0) {
		const reason = JSON.stringify({ sender_name: me.get('username'), receiver_name: partner.get('username'), type: 'chat', fee });
		if (!(await transferStars(me.id, partner.id, fee, 'INTER_USER_TRANSACTION', reason, null))) {
			throw fail(Parse.Error.SCRIPT_FAILED, 'insufficient funds');
		}
	}
	const message = new Parse.Object('ChatMessage', { message: String(request.params.text || ''), partner: [userPtr(me.id), userPtr(partner.id)] });
	if (request.params.attachment) {
		message.set('attachment', Parse.Object.extend('Attachment').createWithoutData(request.params.attachment));
	}
	const acl = new Parse.ACL();
	[me, partner].forEach(u => { acl.setReadAccess(u, true); acl.setWriteAccess(u, true); });
	message.setACL(acl);
	await message.save(null, master);
	return { objectId: message.id, fee };
}, { requireUser: true });

const escapeRegex = s => s.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
const km = (a, b) => {
	const rad = Math.PI / 180;
	const h = Math.sin((b.latitude - a.latitude) * rad / 2) ** 2 +
		Math.cos(a.latitude * rad) * Math.cos(b.latitude * rad) * Math.sin((b.longitude - a.longitude) * rad / 2) ** 2;
	return 12742 * Math.asin(Math.sqrt(h));
};

Parse.Cloud.define('getUsers', async request => {
	const p = request.params;
	const q = new Parse.Query(Parse.User).notEqualTo('blocked', true).descending('lastTimeOnline');
	if (p.requireImage) q.exists('image');
	if (p.country) q.equalTo('country', p.country);
	if (request.user) {
		const me = await userById(request.user.id);
		q.notContainedIn('objectId', [me.id, ...(me.get('blockedUsers') || [])]);
	}
	let near = null;
	if (p.username) {
		q.matches('username', '^' + escapeRegex(String(p.username)), 'i');
	} else {
		if (p.videoUsersOnly) q.exists('campoint');
		if (p.usersearchShowOnlyModerators) q.equalTo('chatUser', true);
		if (p.showActiveUsers) q.equalTo('hasContent', true);
		if (p.showCallableUsers) q.equalTo('callsAccepted', true).equalTo('numberIsVerified', true);
		if (Array.isArray(p.countries) && p.countries.length) q.containedIn('country', p.countries);
		if (Array.isArray(p.languages) && p.languages.length) q.containedIn('language', p.languages.map(l => String(l).toUpperCase()));
		if (p.hasPremium) {
			const yearsAgo = n => { const d = new Date(); d.setFullYear(d.getFullYear() - n); return d; };
			if (p.minAge > 0) q.lessThanOrEqualTo('birthday', yearsAgo(p.minAge));
			if (p.maxAge > 0) q.greaterThan('birthday', yearsAgo(p.maxAge + 1));
			if (p.gender && p.gender !== 'UNDEFINED') q.equalTo('gender', p.gender); // UNDEFINED: no gender chosen
			if (p.latitude !== -1 && p.longitude !== -1 && p.latitude != null && p.longitude != null) {
				near = { latitude: p.latitude, longitude: p.longitude };
			}
		}
	}
	const limit = Number(p.limit) || 300;
	const skip = Number(p.skip) || 0;
	let users;
	if (near) {
		// Distances are computed here (no PostGIS needed), then the page is cut.
		users = (await q.exists('home').limit(10000).find(master)).filter(u => km(near, u.get('home')) <= RADIUS_KM)
			.slice(skip, skip + limit);
	} else {
		users = await q.skip(skip).limit(limit).find(master);
	}
	return users.map(u => ({
		objectId: u.id, username: u.get('username'), lastTimeOnline: u.get('lastTimeOnline'), country: u.get('country'),
		language: u.get('language'), gender: u.get('gender'), location: u.get('locality'),
		callsAccepted: !!u.get('callsAccepted'), numberIsVerified: !!u.get('numberIsVerified'), image: u.get('image'),
		imageThird: u.get('imageThird'), imageModified: !!u.get('imageModified'), hasContent: !!u.get('hasContent'),
	}));
});

Parse.Cloud.define('getUsersByUsernames', async request => {
	const names = (request.params.usernames || []).map(String);
	const users = await new Parse.Query(Parse.User).containedIn('username', names).limit(1000).find(master);
	return users.map(u => ({ username: u.get('username'), objectId: u.id }));
});

// ---- schema: Postgres needs each column before a query names it, so every class and field the
// app uses is declared at start (type, or *Class for a pointer) ----
const SCHEMA = {
	_User: 'email:String googleEmail:String status:String image:File imageThird:File imageModified:Boolean ' +
		'validatedImage:File device_id:String installation_id:String lastUserSearches:Array lastImageSearches:Array ' +
		'acceptedPushes:Array callsAccepted:Boolean lastTimeOnline:Date skills:Array privacyMode:Boolean home:GeoPoint ' +
		'locality:String birthday:Date gender:String rate:Number language:String country:String subscribes:Array ' +
		'phoneNumber:String countryCode:String numberIsVerified:Boolean numberVerificationTimer:Date ' +
		'numberVerificationPIN:String blocked:Boolean canSeeVideoUsers:Boolean dateFskCheck:Date idCardImage:File ' +
		'portraitImage:File fskCheckCompleted:Boolean chatUser:Boolean hasContent:Boolean iosUser:Boolean ' +
		'registeredApp:String blockedUsers:Array deletedAbstracts:String emailNotificationEnabled:Boolean campoint:String',
	_Installation: 'user:*_User device:String buildNumber:Number',
	ImageUploadAdapter: 'uploader:*_User title:String tag:Array visibility:String roses:Number image:File ' +
		'originalImage:File blurredImage:File file:File likers:Array buyers:Array comments:Array status:String ' +
		'reporter:*_User reportedAt:Date fskReviewed:Boolean',
	Event: 'type:Number actor:*_User image:*ImageUploadAdapter affects:*_User comment:*Comment amount:Number',
	EventGroup: 'type:Number user:*_User isActor:Boolean events:Array images:Array users:Array',
	ChatMessage: 'message:String attachment:*Attachment partner:Array deleted:Boolean',
	ChatAbstract: 'lastMessage:*ChatMessage partner:Array lastMessageDate:Date pairKey:String',
	Attachment: 'file:File file2:File type:Number sender:*_User imageUpload:*ImageUploadAdapter',
	Comment: 'content:String commentator:*_User',
	Like: 'user:*_User image:*ImageUploadAdapter',
	Subscriptions: 'subscriber:*_User subscriberOf:*_User',
	UsageRight: 'user:*_User image:*ImageUploadAdapter',
	PrivatePicturesRequest: 'owner:*_User requester:*_User permitted:Boolean',
	ProfileVisit: 'visitor:*_User visited:*_User',
	ModeratorSkill: 'description:String prettyDescription:String usages:Number',
	Asset: 'asset:File identifier:String',
	Report: 'reporter:*_User reported:*_User reason:String',
};

async function ensureSchema() {
	const existing = new Map((await Parse.Schema.all()).map(s => [s.className, s.fields]));
	for (const [className, spec] of Object.entries(SCHEMA)) {
		const have = existing.get(className) || {};
		const schema = new Parse.Schema(className);
		let missing = 0;
		for (const [name, type] of spec.split(' ').map(f => f.split(':'))) {
			if (have[name]) continue;
			missing++;
			if (type.startsWith('*')) schema.addPointer(name, type.slice(1));
			else schema.addField(name, type);
		}
		if (missing) await (existing.has(className) ? schema.update() : schema.save());
	}
}
module.exports = { ensureSchema };

// ---- triggers: server-maintained classes ----
const event = (type, fields) => new Parse.Object('Event', { type, ...fields }).save(null, master);

// A new message (re)opens the pair's abstract for both partners.
Parse.Cloud.afterSave('ChatMessage', async request => {
	const message = request.object;
	if (request.original) return;
	const partners = message.get('partner') || [];
	if (partners.length < 2) return;
	const pairKey = partners.map(u => u.id).sort().join(':');
	let abstract = await new Parse.Query('ChatAbstract').equalTo('pairKey', pairKey).first(master);
	if (!abstract) {
		abstract = new Parse.Object('ChatAbstract', { pairKey });
		const acl = new Parse.ACL();
		partners.forEach(u => { acl.setReadAccess(u.id, true); acl.setWriteAccess(u.id, true); });
		abstract.setACL(acl);
	}
	abstract.set({ partner: partners.map(u => userPtr(u.id)), lastMessage: ptr(message), lastMessageDate: message.createdAt });
	await abstract.save(null, master);
});

// Uploads, likes and comments on images become events (and Like objects); an uploader has content.
Parse.Cloud.afterSave('ImageUploadAdapter', async request => {
	const image = ptr(request.object);
	const uploader = ptr(request.object.get('uploader'));
	if (!request.original) {
		if (uploader) {
			await event(0, { actor: uploader, image });
			const u = userPtr(uploader.id);
			u.set('hasContent', true);
			await u.save(null, master);
		}
		return;
	}
	const before = new Set((request.original.get('likers') || []).map(u => u.id));
	for (const liker of (request.object.get('likers') || []).filter(u => !before.has(u.id))) {
		await new Parse.Object('Like', { user: userPtr(liker.id), image }).save(null, master);
		await event(1, { actor: userPtr(liker.id), image, affects: uploader });
	}
	const oldComments = new Set((request.original.get('comments') || []).map(c => c.id));
	for (const comment of (request.object.get('comments') || []).filter(c => !oldComments.has(c.id))) {
		const full = await new Parse.Query('Comment').get(comment.id, master).catch(() => null);
		if (full) await event(2, { actor: ptr(full.get('commentator')), image, affects: uploader, comment: ptr(full) });
	}
});

Parse.Cloud.afterSave('Subscriptions', async request => {
	if (!request.original) await event(3, { actor: ptr(request.object.get('subscriber')), affects: ptr(request.object.get('subscriberOf')) });
});

Parse.Cloud.afterSave('ProfileVisit', async request => {
	if (!request.original) await event(4, { actor: ptr(request.object.get('visitor')), affects: ptr(request.object.get('visited')) });
});

Parse.Cloud.afterSave('PrivatePicturesRequest', async request => {
	const r = request.object;
	if (!request.original) {
		await event(5, { actor: ptr(r.get('requester')), affects: ptr(r.get('owner')) });
	} else if (r.get('permitted') && !request.original.get('permitted')) {
		await event(8, { actor: ptr(r.get('owner')), affects: ptr(r.get('requester')) });
	}
});
