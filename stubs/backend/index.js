// Stand-in for the app's backend hosts (the Parse server, the Selfie REST API and the calls API):
// one Node process on 127.0.0.1 serving parse-server (+ cloud/main.js) under /parse and the REST
// routes of api.js under /api/v1, /apiopen/v1, /callsapi/v1, all on one PostgreSQL database.
// Started by backend.sh; settings come from the environment with local defaults.
'use strict';

const path = require('path');
const fs = require('fs');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const { Pool } = require('pg');

const port = Number(process.env.PARSE_PORT || 1337);
const stateDir = process.env.BACKEND_STATE_DIR || '/tmp/selfie-backend';
const serverURL = `http://127.0.0.1:${port}/parse`;
const config = {
	port,
	serverURL,
	publicURL: process.env.PUBLIC_URL || `http://127.0.0.1:${port}`,
	// 38 characters: a file's URL (<serverURL>/files/<appId>/<32 hex>_<name>) then holds the file's own name from
	// character 106 on, where the app reads a download's title, as on the app's own server.
	appId: process.env.PARSE_APP_ID || 'selfie-app-stand-in-for-the-app-server',
	clientKey: process.env.PARSE_CLIENT_KEY || 'selfie-client',
	masterKey: process.env.PARSE_MASTER_KEY || 'selfie-master',
	databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/selfie',
	callsApiUser: 'api',
	callsApiPassword: process.env.CALLS_API_PASSWORD || 'selfie-calls',
};
process.env.DATABASE_URI = config.databaseURI;

// Mail delivery is not rebuilt: Parse's mails (password reset links) are kept in the table mail_outbox.
const mails = new Pool({ connectionString: config.databaseURI });
const emailAdapter = {
	sendMail: ({ to, subject, text }) => mails.query('INSERT INTO mail_outbox (recipient, subject, text, created_at) VALUES ($1, $2, $3, $4)',
		[to, subject || '', text || '', Date.now()]),
};

async function main() {
	// The files adapter writes under <cwd>/files/<appId>: keep them with the database state.
	fs.mkdirSync(stateDir, { recursive: true });
	process.chdir(stateDir);

	const parse = new ParseServer({
		appId: config.appId,
		clientKey: config.clientKey,
		masterKey: config.masterKey,
		masterKeyIps: ['127.0.0.1', '::1'],
		databaseURI: config.databaseURI,
		serverURL,
		publicServerURL: process.env.PARSE_PUBLIC_SERVER_URL || `${config.publicURL}/parse`,
		cloud: path.join(__dirname, 'cloud', 'main.js'),
		filesAdapter: new FSFilesAdapter(),
		appName: 'Selfie',
		emailAdapter,
		// Google's token check is not rebuilt: a Google sign-in is the account id the app sends.
		auth: { google: { validateAuthData: authData => authData.id ? Promise.resolve() : Promise.reject(new Error('no Google id')), validateAppId: () => Promise.resolve() } },
		// A new user's profile picture is stored before the sign-up that names it.
		fileUpload: { enableForPublic: true },
		allowClientClassCreation: true,
		enforcePrivateUsers: false,
		protectedFields: { _User: { '*': ['email', 'numberVerificationPIN'] } },
		encodeParseObjectInCloudFunction: true,
		logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
	});
	await parse.start();

	const app = express();
	app.use('/parse', parse.app);
	// Cloud Code's Parse SDK talks to serverURL, so the schema is declared once the port listens;
	// backend.sh waits for /apiopen/v1/country, which exists only after that.
	await new Promise(resolve => app.listen(port, '127.0.0.1', resolve));
	await require('./cloud/main').ensureSchema();
	await require('./api').mount(app, config);
	console.log(`backend stand-in on ${config.publicURL}`);
}

// One failing request (e.g. in a trigger) is logged instead of ending the process.
process.on('unhandledRejection', e => console.error('unhandled rejection:', e));

main().catch(e => {
	console.error(e);
	process.exit(1);
});
