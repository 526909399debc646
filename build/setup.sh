#!/usr/bin/env bash
# Installs what the build needs beside Maven: Debian's aapt and framework-res.apk (for R and the
# resource table), and the AARs' classes as plain jars (build/install-aars.sh).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q >/dev/null
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res >/dev/null
fi
"$here/install-aars.sh"
