#!/usr/bin/env bash
# The one command that starts the app: the API stand-in (stubs/api) on port 8080 with the sample
# answers, and the app on its host, here Robolectric (example/StartApp.kt), pointed at it.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/api/ApiServer.java 8080 stubs/api/sample & trap 'kill $!' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dasgard.api=http://127.0.0.1:8080/
