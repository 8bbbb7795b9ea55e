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

const port = Number(process.env.PARSE_PORT || 1337);
const stateDir = process.env.BACKEND_STATE_DIR || '/tmp/selfie-backend';
const serverURL = `http://127.0.0.1:${port}/parse`;
const config = {
	port,
	serverURL,
	publicURL: process.env.PUBLIC_URL || `http://127.0.0.1:${port}`,
	appId: process.env.PARSE_APP_ID || 'selfie-local',
	clientKey: process.env.PARSE_CLIENT_KEY || 'selfie-local-client-key',
	masterKey: process.env.PARSE_MASTER_KEY || 'selfie-local-master-key',
	databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/selfie',
	callsApiUser: 'api',
	callsApiPassword: process.env.CALLS_API_PASSWORD || 'selfie-local-calls',
};
module.exports = config;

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
		allowClientClassCreation: true,
		enforcePrivateUsers: false,
		encodeParseObjectInCloudFunction: true,
		logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
	});
	await parse.start();

	const app = express();
	app.use('/parse', parse.app);
	await require('./api').mount(app, config);
	app.listen(port, '127.0.0.1', () => console.log(`backend stand-in on ${config.publicURL}`));
}

main().catch(e => {
	console.error(e);
	process.exit(1);
});
