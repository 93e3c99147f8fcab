#!/usr/bin/env bash
# The one command that builds the app and runs its tests: installs Debian's aapt and framework
# resources (and unzip) when missing, then `mvn test` (AAR unpacking and aapt run inside it, see build/resources.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
mvn -B -q test "$@"
