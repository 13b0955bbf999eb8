#!/usr/bin/env bash
# One-time machine setup (Debian 12, x86_64 or arm64): aapt + framework-res.apk for android-res.sh
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
