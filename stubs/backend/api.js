// Stand-in for the Selfie REST API (/api/v1: SelfieAuthorizedHttpService, /apiopen/v1:
// SelfieOpenHttpService) and the calls API (/callsapi/v1: SelfieCallBackendInterface). Accounts,
// transactions, packages, vouchers, bank/PayPal data, payments, calls and streams live in own
// tables of the Parse database. Payment providers, the call operator and SMS delivery are not
// rebuilt: provider URLs lead to plain local pages under /pay, SMS texts are kept in sms_outbox.
'use strict';

const crypto = require('crypto');
const express = require('express');
const { Pool } = require('pg');

const pool = new Pool({ connectionString: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/selfie' });
pool.on('error', e => console.error('postgres:', e.message));
const VIDEO_PRICE = Number(process.env.VIDEO_PRICE || 20);
const DEFAULT_CALL_RATE = Number(process.env.DEFAULT_CALL_RATE || 9); // the app's BuildConfig default rate
// The Play Store's public key (Base64 X.509) that purchase signatures are checked against; none is here.
const GOOGLE_PLAY_PUBLIC_KEY = process.env.GOOGLE_PLAY_PUBLIC_KEY || '';
const PROVIDERS = ['googleplay', 'paypal', 'stripe', 'stripeCheckout', 'kanzaroo', 'paysafecard', 'stripeIdeal', 'sofort'];
const PAYTYPE_TRANSACTION = {
	googleplay: 'BUYING_TRANSACTION', paypal: 'PAYPAL_BUYING_TRANSACTION', stripe: 'STRIPE_BUYING_TRANSACTION',
	stripeCheckout: 'STRIPE_CHECKOUT_BUYING_TRANSACTION', kanzaroo: 'BUYING_TRANSACTION',
	paysafecard: 'PAYSAFECARD_BUYING_TRANSACTION', stripeIdeal: 'STRIPE_IDEAL_BUYING_TRANSACTION',
	sofort: 'SOFORT_BUYING_TRANSACTION',
};

const SCHEMA = `
CREATE TABLE IF NOT EXISTS accounts (object_id text PRIMARY KEY, inbox int NOT NULL DEFAULT 0,
	outbox int NOT NULL DEFAULT 0, membership_until bigint NOT NULL DEFAULT 0, created_at bigint NOT NULL,
	updated_at bigint NOT NULL, deleted_at bigint NOT NULL DEFAULT 0);
CREATE TABLE IF NOT EXISTS transactions (id serial PRIMARY KEY, type text NOT NULL, paytype text, sender text,
	receiver text, currency_units int NOT NULL, created_at bigint NOT NULL, image_id text, reason text);
CREATE TABLE IF NOT EXISTS packages (provider text NOT NULL, key text NOT NULL, country text NOT NULL DEFAULT '',
	size int NOT NULL, price int NOT NULL, currency text NOT NULL, highlighted boolean NOT NULL DEFAULT false,
	stroke_price int, PRIMARY KEY (provider, key, country));
CREATE TABLE IF NOT EXISTS vouchers (code text PRIMARY KEY, currency_units int NOT NULL DEFAULT 0,
	days int NOT NULL DEFAULT 0, redeemed_by text, redeemed_at bigint);
CREATE TABLE IF NOT EXISTS bank_accounts (object_id text PRIMARY KEY, holder text, iban text, swift text);
CREATE TABLE IF NOT EXISTS paypal_accounts (object_id text PRIMARY KEY, paypal_email text);
CREATE TABLE IF NOT EXISTS payout_requests (id serial PRIMARY KEY, object_id text NOT NULL, amount int NOT NULL,
	paypal_email text, iban text, swift text, account_holder text, created_at bigint NOT NULL);
CREATE TABLE IF NOT EXISTS payments (id text PRIMARY KEY, object_id text NOT NULL, provider text NOT NULL,
	package_key text NOT NULL, country text, size int NOT NULL, price int NOT NULL, currency text NOT NULL,
	status text NOT NULL, return_url text, cancel_url text, created_at bigint NOT NULL);
CREATE TABLE IF NOT EXISTS cards (object_id text NOT NULL, card_id text NOT NULL, PRIMARY KEY (object_id, card_id));
CREATE TABLE IF NOT EXISTS google_purchases (purchase_token text PRIMARY KEY, object_id text NOT NULL,
	product_id text NOT NULL, created_at bigint NOT NULL);
CREATE TABLE IF NOT EXISTS marketing_params (id serial PRIMARY KEY, object_id text, device_id text,
	parameters text, program text, created_at bigint NOT NULL);
CREATE TABLE IF NOT EXISTS countries (iso text PRIMARY KEY, calling_code text NOT NULL, english_name text NOT NULL,
	local_name text NOT NULL, currency text NOT NULL);
CREATE TABLE IF NOT EXISTS calls (session_id serial PRIMARY KEY, user_id text NOT NULL, partner_id text NOT NULL,
	client_id text, rate int NOT NULL, created_at bigint NOT NULL);
CREATE TABLE IF NOT EXISTS streams (id text PRIMARY KEY, user_id text NOT NULL, partner_id text NOT NULL,
	language text, price int NOT NULL, started_at bigint NOT NULL, alive_at bigint NOT NULL, ended_at bigint);
CREATE TABLE IF NOT EXISTS places (postal_code text NOT NULL, locality text NOT NULL, admin_area text NOT NULL,
	country text NOT NULL, iso text NOT NULL, lat double precision NOT NULL, lng double precision NOT NULL,
	PRIMARY KEY (postal_code, locality));
CREATE TABLE IF NOT EXISTS mail_outbox (id serial PRIMARY KEY, recipient text NOT NULL, subject text NOT NULL,
	text text NOT NULL, created_at bigint NOT NULL);
CREATE TABLE IF NOT EXISTS sms_outbox (id serial PRIMARY KEY, object_id text NOT NULL, phone text, text text NOT NULL,
	created_at bigint NOT NULL);
`;

// Seed data: default package prices (country '' = every country), the country list and the places the
// geocoder stand-in knows.
const SEED_PLACES = [['10115', 'Berlin', 'Berlin', 'Germany', 'DE', 52.532, 13.385], ['20095', 'Hamburg', 'Hamburg', 'Germany', 'DE', 53.551, 10.0],
	['80331', 'München', 'Bayern', 'Germany', 'DE', 48.137, 11.575], ['50667', 'Köln', 'Nordrhein-Westfalen', 'Germany', 'DE', 50.938, 6.957],
	['1010', 'Wien', 'Wien', 'Austria', 'AT', 48.208, 16.373], ['8001', 'Zürich', 'Zürich', 'Switzerland', 'CH', 47.377, 8.54],
	['1012', 'Amsterdam', 'Noord-Holland', 'Netherlands', 'NL', 52.373, 4.893]];
const SEED_SIZES = [[50, 499, false, null], [120, 999, true, null], [300, 1999, false, 2499], [800, 4999, false, null]];
const SEED_COUNTRIES = [
	['DE', '+49', 'Germany', 'Deutschland', 'EUR'], ['AT', '+43', 'Austria', 'Österreich', 'EUR'],
	['CH', '+41', 'Switzerland', 'Schweiz', 'CHF'], ['NL', '+31', 'Netherlands', 'Nederland', 'EUR'],
	['BE', '+32', 'Belgium', 'België', 'EUR'], ['FR', '+33', 'France', 'France', 'EUR'],
	['IT', '+39', 'Italy', 'Italia', 'EUR'], ['ES', '+34', 'Spain', 'España', 'EUR'],
	['PL', '+48', 'Poland', 'Polska', 'PLN'], ['GB', '+44', 'United Kingdom', 'United Kingdom', 'GBP'],
	['US', '+1', 'United States', 'United States', 'USD'], ['TR', '+90', 'Turkey', 'Türkiye', 'TRY'],
];

const now = () => Date.now();
const wrap = fn => (req, res, next) => fn(req, res, next).catch(next);
const fail = (status, message) => Object.assign(new Error(message), { status });

async function tx(fn) {
	const client = await pool.connect();
	try {
		await client.query('BEGIN');
		const result = await fn(client);
		await client.query('COMMIT');
		return result;
	} catch (e) {
		await client.query('ROLLBACK');
		throw e;
	} finally {
		client.release();
	}
}

async function ensureAccount(db, objectId) {
	await db.query('INSERT INTO accounts (object_id, created_at, updated_at) VALUES ($1, $2, $2) ON CONFLICT DO NOTHING',
		[objectId, now()]);
}

async function addTransaction(db, t) {
	await db.query(`INSERT INTO transactions (type, paytype, sender, receiver, currency_units, created_at, image_id, reason)
		VALUES ($1, $2, $3, $4, $5, $6, $7, $8)`,
		[t.type, t.paytype || null, t.sender || null, t.receiver || null, t.units, now(), t.imageId || null, t.reason || null]);
}

// Moves stars from the sender's spendable stars (outbox) to the receiver's earned stars (inbox).
// Returns false when the sender has too few stars.
async function transferStars(sender, receiver, amount, type, reason, imageId) {
	return tx(async db => {
		await ensureAccount(db, sender);
		await ensureAccount(db, receiver);
		const taken = await db.query(
			'UPDATE accounts SET outbox = outbox - $1, updated_at = $3 WHERE object_id = $2 AND outbox >= $1 RETURNING outbox',
			[amount, sender, now()]);
		if (taken.rowCount === 0) return false;
		await db.query('UPDATE accounts SET inbox = inbox + $1, updated_at = $3 WHERE object_id = $2', [amount, receiver, now()]);
		await addTransaction(db, { type, sender, receiver, units: amount, reason, imageId });
		return true;
	});
}

async function creditPackage(db, objectId, provider, size, paytype) {
	await ensureAccount(db, objectId);
	await db.query('UPDATE accounts SET outbox = outbox + $1, updated_at = $3 WHERE object_id = $2', [size, objectId, now()]);
	await addTransaction(db, { type: PAYTYPE_TRANSACTION[provider] || 'BUYING_TRANSACTION', paytype: paytype || provider,
		receiver: objectId, units: size });
}

async function findPackage(provider, key, country) {
	const r = await pool.query(`SELECT * FROM packages WHERE provider = $1 AND key = $2 AND country IN ($3, '')
		ORDER BY country DESC LIMIT 1`, [provider, key, country || '']);
	if (r.rowCount === 0) throw fail(404, 'unknown package');
	return r.rows[0];
}

async function getUser(objectId) {
	try {
		return await new Parse.Query(Parse.User).get(objectId, { useMasterKey: true });
	} catch (e) {
		return null;
	}
}

function ibanValid(iban) {
	if (!/^[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}$/.test(iban)) return false;
	const digits = (iban.slice(4) + iban.slice(0, 4)).replace(/[A-Z]/g, c => String(c.charCodeAt(0) - 55));
	let rest = 0;
	for (const d of digits) rest = (rest * 10 + Number(d)) % 97;
	return rest === 1;
}

async function init() {
	await pool.query(SCHEMA);
	for (const provider of PROVIDERS) {
		for (const [size, price, highlighted, stroke] of SEED_SIZES) {
			await pool.query(`INSERT INTO packages (provider, key, size, price, currency, highlighted, stroke_price)
				VALUES ($1, $2, $3, $4, 'EUR', $5, $6) ON CONFLICT DO NOTHING`,
				[provider, `stars_${size}`, size, price, highlighted, stroke]);
		}
	}
	for (const c of SEED_COUNTRIES) {
		await pool.query('INSERT INTO countries VALUES ($1, $2, $3, $4, $5) ON CONFLICT DO NOTHING', c);
	}
	for (const p of SEED_PLACES) {
		await pool.query('INSERT INTO places VALUES ($1, $2, $3, $4, $5, $6, $7) ON CONFLICT DO NOTHING', p);
	}
}

function basicAuth(req) {
	const m = /^Basic (.+)$/i.exec(req.get('authorization') || '');
	if (!m) return null;
	const text = Buffer.from(m[1], 'base64').toString('utf8');
	const i = text.indexOf(':');
	return i < 0 ? null : [text.slice(0, i), text.slice(i + 1)];
}

async function mount(app, config) {
	await init();
	const form = express.urlencoded({ extended: false });
	const parseHeaders = { 'X-Parse-Application-Id': config.appId, 'X-Parse-Client-Key': config.clientKey };

	// ---- /api/v1: Basic auth of the Parse user's objectId and session token ----
	const api = express.Router();
	api.use(wrap(async (req, res, next) => {
		const creds = basicAuth(req);
		if (!creds) throw fail(401, 'authorization required');
		const me = await fetch(`${config.serverURL}/users/me`,
			{ headers: { ...parseHeaders, 'X-Parse-Session-Token': creds[1] } });
		const user = me.ok ? await me.json() : null;
		if (!user || user.objectId !== creds[0]) throw fail(401, 'invalid session');
		req.userId = user.objectId;
		req.parseUser = user;
		await ensureAccount(pool, user.objectId);
		next();
	}));
	api.use(form);

	api.get('/selfieapiusers', wrap(async (req, res) => {
		const a = (await pool.query('SELECT * FROM accounts WHERE object_id = $1', [req.userId])).rows[0];
		res.json({ accountInbox: a.inbox, accountOutbox: a.outbox, parseObjectId: a.object_id,
			createdAt: Number(a.created_at), updatedAt: Number(a.updated_at), deletedAt: Number(a.deleted_at),
			membershipUntil: Number(a.membership_until) });
	}));

	api.post('/selfieapiusers/accounts/voucher', wrap(async (req, res) => {
		const v = await tx(async db => {
			const r = await db.query(`UPDATE vouchers SET redeemed_by = $2, redeemed_at = $3
				WHERE code = $1 AND redeemed_by IS NULL RETURNING *`, [String(req.body.code || '').trim(), req.userId, now()]);
			if (r.rowCount === 0) throw fail(404, 'invalid or used voucher');
			const v = r.rows[0];
			await db.query(`UPDATE accounts SET outbox = outbox + $2, updated_at = $3,
				membership_until = CASE WHEN $4 > 0 THEN GREATEST(membership_until, $3) + $4::bigint * 86400000 ELSE membership_until END
				WHERE object_id = $1`, [req.userId, v.currency_units, now(), v.days]);
			if (v.currency_units > 0) {
				await addTransaction(db, { type: 'VOUCHER_TRANSACTION', receiver: req.userId, units: v.currency_units });
			}
			return v;
		});
		res.json({ currency_units: v.currency_units > 0 ? String(v.currency_units) : null, days: v.days > 0 ? String(v.days) : null });
	}));

	api.get('/selfieapiusers/package', wrap(async (req, res) => {
		const country = String(req.query.country || '');
		const rows = (await pool.query(`SELECT DISTINCT ON (provider, key) * FROM packages WHERE country IN ($1, '')
			ORDER BY provider, key, country DESC`, [country])).rows.sort((a, b) => a.size - b.size);
		const body = { country, available_packages: [] };
		for (const provider of PROVIDERS) {
			const list = rows.filter(r => r.provider === provider);
			if (list.length === 0) continue;
			body[provider] = { currency: list[0].currency, packages: list.map(r => ({ size: r.size, price: r.price, key: r.key,
				highlighted: r.highlighted, ...(r.stroke_price != null ? { strokePrice: r.stroke_price } : {}) })) };
			if (provider === 'googleplay') body.available_packages = list.map(r => r.key);
		}
		res.json(body);
	}));

	// Provider checkouts: a payment record and a plain local page standing in for the provider.
	async function checkout(req, provider, returnUrl, cancelUrl) {
		const p = await findPackage(provider, req.body.package_key || req.query.package_key, req.body.country || req.query.country);
		const id = crypto.randomUUID();
		await pool.query(`INSERT INTO payments VALUES ($1, $2, $3, $4, $5, $6, $7, $8, 'created', $9, $10, $11)`,
			[id, req.userId, provider, p.key, req.body.country || req.query.country || null, p.size, p.price, p.currency,
				returnUrl || null, cancelUrl || null, now()]);
		return { id, url: `${config.publicURL}/pay/${id}` };
	}
	api.post('/selfieapiusers/accounts/paypalURL', wrap(async (req, res) =>
		res.json({ url: (await checkout(req, 'paypal', req.body.returnUrl, req.body.cancelUrl)).url })));
	api.post('/selfieapiusers/accounts/stripeCheckoutURL', wrap(async (req, res) =>
		res.json({ url: (await checkout(req, 'stripeCheckout', req.body.returnUrl, req.body.cancelUrl)).url })));
	api.post('/selfieapiusers/accounts/kanzarooURL', wrap(async (req, res) =>
		res.json({ url: (await checkout(req, 'kanzaroo', req.body.redirect_url, req.body.redirect_url)).url })));
	api.post('/selfieapiusers/accounts/sofortURL', wrap(async (req, res) =>
		res.json({ url: (await checkout(req, 'sofort', null, null)).url })));
	api.get('/selfieapiusers/accounts/paysafecardURL', wrap(async (req, res) =>
		res.json({ url: (await checkout(req, 'paysafecard', req.query.successUrl, req.query.failureUrl)).url })));

	// Card payments: the intent is a payment record; Stripe is not rebuilt, so only an intent paid on the local
	// provider page (/pay/<id>) is credited when the app confirms it, once.
	api.post('/selfieapiusers/accounts/stripePaymentIntent', wrap(async (req, res) => {
		const p = await findPackage('stripe', req.body.package_key, req.body.country);
		const id = 'pi_' + crypto.randomBytes(12).toString('hex');
		await pool.query(`INSERT INTO payments VALUES ($1, $2, 'stripe', $3, $4, $5, $6, $7, 'requires_confirmation', NULL, NULL, $8)`,
			[id, req.userId, p.key, req.body.country || null, p.size, p.price, p.currency, now()]);
		if (String(req.body.persist) === 'true' && req.body.payment_method_id) {
			await pool.query('INSERT INTO cards VALUES ($1, $2) ON CONFLICT DO NOTHING', [req.userId, req.body.payment_method_id]);
		}
		res.json({ id, client_secret: `${id}_secret_${crypto.randomBytes(8).toString('hex')}`, amount: p.price, currency: p.currency });
	}));
	api.put('/selfieapiusers/accounts/stripePaymentIntent', wrap(async (req, res) => {
		const status = await tx(async db => {
			const r = await db.query(`UPDATE payments SET status = 'credited' WHERE id = $1 AND object_id = $2
				AND provider = 'stripe' AND status = 'paid' RETURNING *`, [req.query.payment_intent_id, req.userId]);
			if (r.rowCount === 0) {
				const known = await db.query(`SELECT 1 FROM payments WHERE id = $1 AND object_id = $2 AND provider = 'stripe'
					AND status = 'requires_confirmation'`, [req.query.payment_intent_id, req.userId]);
				if (known.rowCount === 0) throw fail(404, 'unknown or already confirmed payment intent');
				return 'requires_payment_method';
			}
			await creditPackage(db, req.userId, 'stripe', r.rows[0].size);
			return 'succeeded';
		});
		res.json({ id: req.query.payment_intent_id, status });
	}));
	api.get('/selfieapiusers/accounts/stripePaymentMethods', wrap(async (req, res) => {
		const rows = (await pool.query('SELECT card_id FROM cards WHERE object_id = $1', [req.userId])).rows;
		res.json({ cards: rows.map(r => ({ card: r.card_id, last4: '', expYear: '', expMonth: '', brand: '' })) });
	}));
	api.get('/selfieapiusers/stripeSource', wrap(async (req, res) => {
		const r = await pool.query('SELECT * FROM payments WHERE id = $1 AND object_id = $2', [req.query.sourceID, req.userId]);
		if (r.rowCount === 0) throw fail(404, 'unknown source');
		const p = r.rows[0];
		const status = { created: 'pending', paid: 'chargeable', credited: 'consumed', canceled: 'canceled' }[p.status] || 'failed';
		res.json({ status, amount: p.price, currency: p.currency, package_key: p.package_key });
	}));

	// Play purchases: Play billing is not rebuilt; a purchase counts only with a valid signature for the Play
	// Store's key (none is here, so none counts), and a purchase token is credited once (412 after).
	async function googlePurchase(req, apply) {
		let verified = false;
		try {
			verified = GOOGLE_PLAY_PUBLIC_KEY !== '' && crypto.verify('RSA-SHA1', Buffer.from(String(req.body.signedData || '')),
				{ key: Buffer.from(GOOGLE_PLAY_PUBLIC_KEY, 'base64'), format: 'der', type: 'spki' },
				Buffer.from(String(req.body.signature || ''), 'base64'));
		} catch (e) {
			verified = false;
		}
		if (!verified) throw fail(400, 'purchase signature not verified');
		let purchase;
		try {
			purchase = JSON.parse(req.body.signedData || '');
		} catch (e) {
			throw fail(400, 'signedData is no purchase JSON');
		}
		if (!purchase.purchaseToken || !purchase.productId) throw fail(400, 'purchase without token or product');
		return tx(async db => {
			const r = await db.query(`INSERT INTO google_purchases VALUES ($1, $2, $3, $4) ON CONFLICT DO NOTHING`,
				[purchase.purchaseToken, req.userId, purchase.productId, now()]);
			if (r.rowCount === 0) throw fail(412, 'purchase already processed');
			return apply(db, purchase.productId);
		});
	}
	api.post('/selfieapiusers/accounts/credit', wrap(async (req, res) => {
		const user = req.parseUser;
		const size = await googlePurchase(req, async (db, productId) => {
			const p = await findPackage('googleplay', productId, user.country);
			await creditPackage(db, req.userId, 'googleplay', p.size, 'googleplay');
			return p.size;
		});
		res.json({ currency_units: size });
	}));
	api.post('/selfieapiusers/accounts/membershipRequest', wrap(async (req, res) => {
		const until = await googlePurchase(req, async (db, productId) => {
			const m = /^membership_(\d+)_month$/.exec(productId);
			if (!m) throw fail(404, 'unknown membership');
			const r = await db.query(`UPDATE accounts SET updated_at = $2, membership_until =
				(EXTRACT(EPOCH FROM to_timestamp(GREATEST(membership_until, $2) / 1000.0) + make_interval(months => $3)) * 1000)::bigint
				WHERE object_id = $1 RETURNING membership_until`, [req.userId, now(), Number(m[1])]);
			return Number(r.rows[0].membership_until);
		});
		res.json({ membershipUntil: until });
	}));

	api.post('/selfieapiusers/accounts/bank', wrap(async (req, res) => {
		const iban = String(req.body.iban || '').replace(/\s/g, '').toUpperCase();
		if (iban === '') {
			await pool.query('DELETE FROM bank_accounts WHERE object_id = $1', [req.userId]);
		} else {
			if (!ibanValid(iban)) throw fail(400, 'invalid IBAN');
			await pool.query(`INSERT INTO bank_accounts VALUES ($1, $2, $3, $4) ON CONFLICT (object_id)
				DO UPDATE SET holder = $2, iban = $3, swift = $4`, [req.userId, req.body.holder || null, iban, req.body.swift || null]);
		}
		res.status(204).end();
	}));
	api.get('/selfieapiusers/accounts/bank', wrap(async (req, res) => {
		const r = (await pool.query('SELECT * FROM bank_accounts WHERE object_id = $1', [req.userId])).rows[0] || {};
		res.json({ holder: r.holder || null, iban: r.iban || null, swift: r.swift || null });
	}));
	api.post('/selfieapiusers/accounts/paypal', wrap(async (req, res) => {
		const email = String(req.body.paypalEmail || '').trim();
		if (email === '') {
			await pool.query('DELETE FROM paypal_accounts WHERE object_id = $1', [req.userId]);
		} else {
			if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) throw fail(400, 'invalid email');
			await pool.query(`INSERT INTO paypal_accounts VALUES ($1, $2) ON CONFLICT (object_id) DO UPDATE SET paypal_email = $2`,
				[req.userId, email]);
		}
		res.status(204).end();
	}));
	api.get('/selfieapiusers/accounts/paypal', wrap(async (req, res) => {
		const r = (await pool.query('SELECT * FROM paypal_accounts WHERE object_id = $1', [req.userId])).rows[0] || {};
		res.json({ paypalEmail: r.paypal_email || null });
	}));

	// Payout of earned stars (inbox) to PayPal or a bank account: recorded, the stars leave the inbox.
	api.post('/selfieapiusers/accounts/exchangeRequest', wrap(async (req, res) => {
		const amount = parseInt(req.body.amount, 10);
		if (!(amount > 0)) throw fail(400, 'invalid amount');
		const b = req.body;
		const iban = b.iban != null ? String(b.iban).replace(/\s/g, '').toUpperCase() : null;
		if (b.paypalEmail != null) {
			if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(b.paypalEmail)) throw fail(400, 'invalid PayPal address');
		} else if (!iban || !ibanValid(iban) || !b.accountHolder) {
			throw fail(400, 'invalid bank account');
		}
		await tx(async db => {
			const r = await db.query('UPDATE accounts SET inbox = inbox - $1, updated_at = $3 WHERE object_id = $2 AND inbox >= $1',
				[amount, req.userId, now()]);
			if (r.rowCount === 0) throw fail(402, 'insufficient funds');
			await db.query(`INSERT INTO payout_requests (object_id, amount, paypal_email, iban, swift, account_holder, created_at)
				VALUES ($1, $2, $3, $4, $5, $6, $7)`, [req.userId, amount, b.paypalEmail || null, iban, b.swift || null,
				b.accountHolder || null, now()]);
		});
		res.status(204).end();
	}));

	// Two earned stars (inbox) become one spendable star (outbox).
	api.post('/selfieapiusers/accounts/refreshRequest', wrap(async (req, res) => {
		const amount = parseInt(req.body.amount, 10);
		if (!(amount > 0) || amount % 2 !== 0) throw fail(400, 'amount must be even');
		await tx(async db => {
			const r = await db.query(`UPDATE accounts SET inbox = inbox - $1, outbox = outbox + $1 / 2, updated_at = $3
				WHERE object_id = $2 AND inbox >= $1`, [amount, req.userId, now()]);
			if (r.rowCount === 0) throw fail(402, 'insufficient funds');
			// currencyUnits holds both sides (given + received), as the app's accounting list reads it.
			await addTransaction(db, { type: 'REFRESH_TRANSACTION', sender: req.userId, receiver: req.userId,
				units: amount + amount / 2 });
		});
		res.status(204).end();
	}));

	api.get('/selfieapiusers/transactions', wrap(async (req, res) => {
		const rows = (await pool.query(`SELECT * FROM transactions WHERE sender = $1 OR receiver = $1 ORDER BY created_at DESC, id DESC`,
			[req.userId])).rows;
		res.json(rows.map(t => ({ paytype: t.paytype, sender: t.sender, receiver: t.receiver, type: t.type,
			currencyUnits: t.currency_units, createdAt: Number(t.created_at), imageId: t.image_id, reason: t.reason })));
	}));

	api.post('/selfieapiusers/accounts/marketingParams', wrap(async (req, res) => {
		await pool.query('INSERT INTO marketing_params (object_id, device_id, parameters, created_at) VALUES ($1, $2, $3, $4)',
			[req.userId, req.body.deviceId || null, req.body.parameters || null, now()]);
		res.status(204).end();
	}));
	api.post('/selfieapiusers/accounts/affiliateToken', wrap(async (req, res) => {
		await pool.query('INSERT INTO marketing_params (object_id, parameters, program, created_at) VALUES ($1, $2, $3, $4)',
			[req.userId, req.body.affiliateToken || null, req.body.program || null, now()]);
		res.status(204).end();
	}));

	// Buying an image or giving stars: the stars move, a bought image gets its UsageRight.
	api.post('/selfieapiusers/accounts/transfer', wrap(async (req, res) => {
		const amount = parseInt(req.body.amount, 10);
		const receiverId = req.body.receiverParseObjectId;
		if (!(amount > 0)) throw fail(400, 'invalid amount');
		if (!receiverId || receiverId === req.userId || !(await getUser(receiverId))) throw fail(404, 'unknown receiver');
		let reason = {};
		try {
			reason = JSON.parse(req.body.reason || '{}');
		} catch (e) {
			throw fail(400, 'reason is no JSON');
		}
		const imageId = reason.imageId || null;
		if (!(await transferStars(req.userId, receiverId, amount, 'INTER_USER_TRANSACTION', req.body.reason || null, imageId))) {
			throw fail(402, 'insufficient funds');
		}
		const sender = Parse.User.createWithoutData(req.userId);
		const receiver = Parse.User.createWithoutData(receiverId);
		const event = new Parse.Object('Event', { actor: sender, affects: receiver, amount });
		if (imageId) {
			const image = Parse.Object.extend('ImageUploadAdapter').createWithoutData(imageId);
			await new Parse.Object('UsageRight', { user: sender, image }).save(null, { useMasterKey: true });
			event.set({ type: 6, image });
		} else {
			event.set('type', 7);
		}
		await event.save(null, { useMasterKey: true });
		res.status(204).end();
	}));
	app.use('/api/v1', api);

	// ---- /apiopen/v1: no auth ----
	const open = express.Router();
	open.get('/country', wrap(async (req, res) => {
		const rows = (await pool.query('SELECT * FROM countries ORDER BY english_name')).rows;
		res.json({ countries: rows.map(c => ({ callingCode: c.calling_code, englishName: c.english_name,
			localName: c.local_name, iso: c.iso, currency: c.currency })) });
	}));
	// The provider's notification: a paid paysafecard payment is credited once.
	open.post('/accounts/paysafecard/notify/:paymentId', wrap(async (req, res) => {
		await tx(async db => {
			const r = await db.query(`UPDATE payments SET status = 'credited' WHERE id = $1 AND provider = 'paysafecard'
				AND status = 'paid' RETURNING *`, [req.params.paymentId]);
			if (r.rowCount > 0) await creditPackage(db, r.rows[0].object_id, 'paysafecard', r.rows[0].size);
		});
		res.status(204).end();
	}));
	app.use('/apiopen/v1', open);

	// ---- geocoding web service (stands in for Google's): places by name or postal code, or nearest to a point ----
	app.get('/geocode/json', wrap(async (req, res) => {
		const rows = req.query.latlng
			? (await pool.query(`SELECT * FROM places ORDER BY (lat - $1) ^ 2 + (lng - $2) ^ 2 LIMIT 5`,
				String(req.query.latlng).split(',').map(Number))).rows
			: (await pool.query(`SELECT * FROM places WHERE locality ILIKE $1 || '%' OR postal_code LIKE $1 || '%' LIMIT 5`,
				[String(req.query.address || '').trim()])).rows;
		res.json({ status: rows.length ? 'OK' : 'ZERO_RESULTS', results: rows.map(p => ({
			formatted_address: `${p.postal_code} ${p.locality}, ${p.country}`,
			address_components: [{ long_name: p.postal_code, types: ['postal_code'] }, { long_name: p.locality, types: ['locality'] },
				{ long_name: p.admin_area, types: ['administrative_area_level_1'] },
				{ long_name: p.country, short_name: p.iso, types: ['country'] }],
			geometry: { location: { lat: p.lat, lng: p.lng } } })) });
	}));

	// ---- local pages standing in for the payment providers ----
	const esc = s => String(s).replace(/[&<>"]/g, c => `&#${c.charCodeAt(0)};`);
	const target = (url, p) => url ? url.replace('{payment_id}', encodeURIComponent(p.id)) : `${config.publicURL}/pay/${p.id}`;
	async function payment(id) {
		const r = await pool.query('SELECT * FROM payments WHERE id = $1', [id]);
		if (r.rowCount === 0) throw fail(404, 'unknown payment');
		return r.rows[0];
	}
	app.get('/pay/:id', wrap(async (req, res) => {
		const p = await payment(req.params.id);
		res.type('html').send(`<!doctype html><html><body><h1>${esc(p.provider)} (local stand-in)</h1>
<p>${p.size} stars for ${(p.price / 100).toFixed(2)} ${esc(p.currency)} — status: ${esc(p.status)}</p>
<p><a id="pay" href="/pay/${esc(p.id)}/pay">Pay</a> <a id="cancel" href="/pay/${esc(p.id)}/cancel">Cancel</a></p></body></html>`);
	}));
	app.get('/pay/:id/pay', wrap(async (req, res) => {
		const p = await payment(req.params.id);
		await tx(async db => {
			// paysafecard is credited on its notification, a card intent when the app confirms it; the others when
			// the provider reports the payment.
			const next = p.provider === 'paysafecard' || p.provider === 'stripe' ? 'paid' : 'credited';
			const r = await db.query(`UPDATE payments SET status = $2 WHERE id = $1 AND status IN ('created', 'requires_confirmation')`, [p.id, next]);
			if (r.rowCount > 0 && next === 'credited') await creditPackage(db, p.object_id, p.provider, p.size);
		});
		res.redirect(target(p.return_url, p));
	}));
	app.get('/pay/:id/cancel', wrap(async (req, res) => {
		const p = await payment(req.params.id);
		await pool.query(`UPDATE payments SET status = 'canceled' WHERE id = $1 AND status = 'created'`, [p.id]);
		res.redirect(target(p.cancel_url, p));
	}));

	// ---- /callsapi/v1: fixed Basic auth; the call operator itself is not rebuilt ----
	const calls = express.Router();
	calls.use((req, res, next) => {
		const creds = basicAuth(req);
		if (!creds || creds[0] !== config.callsApiUser || creds[1] !== config.callsApiPassword) {
			return res.status(401).json({ Result: 'unauthorized', ResultCode: 0 });
		}
		next();
	});
	calls.use(form);
	calls.post('/createcall', wrap(async (req, res) => {
		const { userID, partnerID, clientID } = req.body;
		const partner = await getUser(partnerID);
		if (!partner || !(await getUser(userID))) return res.status(404).json({ Result: 'unknown user', ResultCode: 0 });
		if ((partner.get('blockedUsers') || []).includes(userID) || partner.get('callsAccepted') === false) {
			return res.status(412).json({ Result: 'blocked', ResultCode: 0, error: 'blocked' });
		}
		const rate = partner.get('rate') || DEFAULT_CALL_RATE;
		await ensureAccount(pool, userID);
		const a = (await pool.query('SELECT outbox FROM accounts WHERE object_id = $1', [userID])).rows[0];
		if (a.outbox < rate) return res.status(417).json({ Result: 'not enough stars', ResultCode: 0, error: 'insufficient funds' });
		const r = await pool.query(`INSERT INTO calls (user_id, partner_id, client_id, rate, created_at)
			VALUES ($1, $2, $3, $4, $5) RETURNING session_id`, [userID, partnerID, clientID || null, rate, now()]);
		res.json({ Result: 'OK', ResultCode: 1, sessionID: r.rows[0].session_id });
	}));
	calls.get('/user/online', wrap(async (req, res) => {
		const id = String(req.query.id || '');
		const user = await new Parse.Query(Parse.User).equalTo('campoint', id).first({ useMasterKey: true });
		const last = user && user.get('lastTimeOnline');
		const online = !!last && now() - last.getTime() < 5 * 60 * 1000;
		res.json({ [id]: user ? { status: 1, user: online ? 'online' : 'offline' } : { status: 0, user: 'unknown' } });
	}));
	calls.get('/stream/pricing', (req, res) => res.json({ price: VIDEO_PRICE }));
	// Starting a stream charges its price from the viewer to the streamer.
	calls.post('/stream', wrap(async (req, res) => {
		const { userID, partnerID, clientID, language } = req.body;
		if (!(await getUser(partnerID)) || !(await getUser(userID))) return res.status(404).json({ Result: 'unknown user', ResultCode: 0 });
		const id = crypto.randomUUID();
		const reason = JSON.stringify({ duration: 0, session_id: id, client: clientID || null, user: userID, receiver: partnerID });
		if (!(await transferStars(userID, partnerID, VIDEO_PRICE, 'VIDEO_TRANSACTION', reason, null))) {
			return res.status(402).json({ Result: 'not enough stars', ResultCode: 4 });
		}
		await pool.query('INSERT INTO streams VALUES ($1, $2, $3, $4, $5, $6, $6, NULL)',
			[id, userID, partnerID, language || null, VIDEO_PRICE, now()]);
		res.json({ Result: 'OK', ResultCode: 1, id,
			iframe: `<html><body><p>Video stream ${id} (local stand-in)</p><a href="http://videoexit.example">Exit</a></body></html>` });
	}));
	calls.delete('/stream/:id', wrap(async (req, res) => {
		const r = await pool.query('UPDATE streams SET ended_at = $2 WHERE id = $1 AND ended_at IS NULL', [req.params.id, now()]);
		res.status(r.rowCount ? 200 : 404).json({ Result: r.rowCount ? 'OK' : 'unknown stream', ResultCode: r.rowCount ? 1 : 0 });
	}));
	calls.put('/stream/:id', wrap(async (req, res) => {
		const r = await pool.query('UPDATE streams SET alive_at = $2 WHERE id = $1 AND ended_at IS NULL', [req.params.id, now()]);
		res.status(r.rowCount ? 200 : 404).json({ Result: r.rowCount ? 'OK' : 'unknown stream', ResultCode: r.rowCount ? 1 : 0 });
	}));
	// Sends the user's 4-digit PIN (made when the number was saved) to the user's number: SMS delivery is not
	// rebuilt, the text goes to sms_outbox.
	calls.post('/user/:user/number', wrap(async (req, res) => {
		const user = await getUser(req.params.user);
		if (!user || !user.get('phoneNumber')) return res.status(404).json({ Result: 'no number', ResultCode: 0 });
		const pin = user.get('numberVerificationPIN') || newPin();
		user.set({ numberVerificationPIN: pin, numberVerificationTimer: new Date(), numberIsVerified: false });
		await user.save(null, { useMasterKey: true });
		const phone = `${user.get('countryCode') || ''}${user.get('phoneNumber')}`;
		await pool.query('INSERT INTO sms_outbox (object_id, phone, text, created_at) VALUES ($1, $2, $3, $4)',
			[user.id, phone, `Your PIN: ${pin}`, now()]);
		res.json({ Result: 'OK', ResultCode: 1 });
	}));
	app.use('/callsapi/v1', calls);

	// ---- admin (master key): vouchers are made here ----
	app.post('/admin/vouchers', express.json(), wrap(async (req, res) => {
		if (req.get('x-parse-master-key') !== config.masterKey) throw fail(401, 'master key required');
		const { code, currency_units: units = 0, days = 0 } = req.body || {};
		if (!code) throw fail(400, 'code required');
		await pool.query('INSERT INTO vouchers (code, currency_units, days) VALUES ($1, $2, $3)', [code, units, days]);
		res.status(201).json({ code, currency_units: units, days });
	}));

	app.use((err, req, res, next) => {
		if (!err.status) console.error(err);
		res.status(err.status || 500).json({ error: err.message });
	});
}

const newPin = () => String(crypto.randomInt(0, 10000)).padStart(4, '0');

module.exports = { mount, transferStars, pool, newPin };
