#!/usr/bin/env bash
# Stand-in for the app's backend hosts: starts/stops PostgreSQL (Debian's server) and the Node
# process of index.js (parse-server + Cloud Code + the REST APIs), both on 127.0.0.1 only.
#
#   stubs/backend/backend.sh start [--fresh]   start both (--fresh: wipe the database first)
#   stubs/backend/backend.sh stop  [--fresh]   stop both (--fresh: wipe the database afterwards)
#
# Settings (environment): BACKEND_STATE_DIR (default /tmp/selfie-backend: database, files, logs),
# PG_PORT (5433), PARSE_PORT (1337), and the keys read by index.js.
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
STATE="${BACKEND_STATE_DIR:-/tmp/selfie-backend}"
PGDATA="$STATE/pg"
PG_PORT="${PG_PORT:-5433}"
PARSE_PORT="${PARSE_PORT:-1337}"
PIDFILE="$STATE/node.pid"
export PG_PORT PARSE_PORT BACKEND_STATE_DIR="$STATE"
export DATABASE_URI="${DATABASE_URI:-postgres://postgres@127.0.0.1:$PG_PORT/selfie}"

cmd="${1:-}"
fresh=false
[ "${2:-}" = "--fresh" ] && fresh=true

pg_bin() {
	local d
	d="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1 || true)"
	if [ -z "$d" ] && [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
		echo "backend: installing postgresql" >&2
		apt-get update -qq >&2 && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >&2
		d="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1 || true)"
	fi
	[ -n "$d" ] || { echo "backend: no PostgreSQL server found (apt-get install postgresql)" >&2; exit 1; }
	echo "$d"
}

# Postgres refuses to run as root: as root, its commands run as the user "postgres".
as_pg() {
	if [ "$(id -u)" = 0 ]; then
		id postgres >/dev/null 2>&1 || useradd --system --no-create-home postgres
		runuser -u postgres -- "$@"
	else
		"$@"
	fi
}

node_running() { [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; }

stop_all() {
	if node_running; then
		local pid; pid="$(cat "$PIDFILE")"
		kill "$pid"
		for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
	fi
	rm -f "$PIDFILE"
	if [ -f "$PGDATA/postmaster.pid" ]; then
		as_pg "$(pg_bin)/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null || true
	fi
}

start_all() {
	local bin; bin="$(pg_bin)"
	mkdir -p "$STATE"
	if [ ! -f "$PGDATA/PG_VERSION" ]; then
		mkdir -p "$PGDATA"
		[ "$(id -u)" = 0 ] && chown postgres "$PGDATA" && chmod 700 "$PGDATA"
		as_pg "$bin/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 --locale=C >"$STATE/initdb.log"
	fi
	if ! as_pg "$bin/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
		[ "$(id -u)" = 0 ] && touch "$STATE/postgres.log" && chown postgres "$STATE/postgres.log"
		as_pg "$bin/pg_ctl" -D "$PGDATA" -l "$STATE/postgres.log" -w \
			-o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k $PGDATA" start >/dev/null
	fi
	if ! "$bin/psql" -h 127.0.0.1 -p "$PG_PORT" -U postgres -tAc "SELECT 1 FROM pg_database WHERE datname='selfie'" | grep -q 1; then
		"$bin/createdb" -h 127.0.0.1 -p "$PG_PORT" -U postgres selfie
	fi

	if node_running; then echo "backend: already running"; return; fi
	if [ ! -d "$HERE/node_modules" ]; then
		(cd "$HERE" && { npm ci --no-audit --no-fund || npm install --no-audit --no-fund; }) >&2
	fi
	(cd "$HERE" || exit 1; nohup node index.js >"$STATE/node.log" 2>&1 & echo $! >"$PIDFILE")
	for _ in $(seq 120); do
		if node -e 'fetch(process.argv[1]).then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))' \
				"http://127.0.0.1:$PARSE_PORT/apiopen/v1/country" 2>/dev/null; then
			echo "backend: up (Parse http://127.0.0.1:$PARSE_PORT/parse/, Postgres 127.0.0.1:$PG_PORT)"
			return
		fi
		node_running || break
		sleep 0.5
	done
	echo "backend: the Node process did not come up; log:" >&2
	tail -30 "$STATE/node.log" >&2
	stop_all
	exit 1
}

case "$cmd" in
	start)
		if $fresh; then stop_all; rm -rf "$STATE"; fi
		start_all ;;
	stop)
		stop_all
		if $fresh; then rm -rf "$STATE"; fi
		echo "backend: stopped" ;;
	*)
		echo "usage: $0 start|stop [--fresh]" >&2; exit 2 ;;
esac
