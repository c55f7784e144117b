#!/usr/bin/env bash
# Packs src/main/res into target/resources.ap_ with Debian's aapt2. Every resource keeps the id
# that the committed R.java gives it (--stable-ids); no R is generated, the committed one stays.
# Also takes classes.jar out of the androidx.test monitor AAR for the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aapt
mkdir -p "$out"
sed -n -e '/static final class/{s/.*static final class \([a-z_]*\).*/\1/;h;}' \
  -e '/static final int [A-Za-z0-9_]*=0x/{G;s/.*static final int \([A-Za-z0-9_]*\)=\(0x[0-9a-f]*\);\n\(.*\)/com.bravanix.jsActivity:\3\/\1 = \2/p;}' \
  src/main/java/com/bravanix/jsActivity/R.java > "$out/ids.txt"
rm -f "$out/res.zip"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids "$out/ids.txt" "$out/res.zip"
if [ -f target/aar/monitor.aar ]; then (cd target/aar && jar xf monitor.aar classes.jar); fi
