#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied into target/aar/<scope> on that scope's class
# path and, for main, makes R with aapt from src/main/res and the AARs' res folders.
# Usage: android.sh main <framework-res.apk> | android.sh test
set -euo pipefail
cd "$(dirname "$0")/.."
scope=$1
out=target/classes
[ "$scope" = test ] && out=target/test-classes
mkdir -p "$out"
res=() pkgs=()
for aar in target/aar/"$scope"/*.aar; do
  [ -e "$aar" ] || continue
  x=target/aar/x/$(basename "$aar" .aar)
  rm -rf "$x" && mkdir -p "$x" && unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done
[ "$scope" = main ] || exit 0
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$2" \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
