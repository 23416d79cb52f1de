#!/usr/bin/env bash
# Builds the stand-in of the native library crypt-jni (crypt-jni.c, AES via OpenSSL's libcrypto)
# into OUTDIR/libcrypt-jni.so. Needs gcc and libssl-dev. Usage: bash build.sh OUTDIR
set -eu
out=${1:?usage: build.sh OUTDIR}
here=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-}
if [ ! -f "$jdk/include/jni.h" ]; then
  inc=$(find /usr/lib/jvm -path '*/include/jni.h' 2>/dev/null | sort | tail -1)
  [ -n "$inc" ] || { echo "build.sh: jni.h not found, set JAVA_HOME to a JDK" >&2; exit 1; }
  jdk=${inc%/include/jni.h}
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -Wextra -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libcrypt-jni.so" "$here/crypt-jni.c" -lcrypto
