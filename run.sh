#!/usr/bin/env bash
# Starts the app under Robolectric against the stand-in data server (stubs/www) on 127.0.0.1.
cd "$(dirname "$0")" || exit 1
port=8000
python3 -m http.server "$port" --bind 127.0.0.1 --directory stubs/www > /dev/null 2>&1 &
server=$!
trap 'kill "$server"' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dbradador.server=http://127.0.0.1:$port
