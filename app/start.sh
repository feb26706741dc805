#!/usr/bin/env bash
# Starts the app: the server stand-in of stubs/ on PORT (default 8765), then MainActivity under
# Robolectric, which prints what the main screen lists and saves target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8765}
python3 stubs/server/lunch_server.py --port "$port" &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dlunch.base_url="http://127.0.0.1:$port/"
