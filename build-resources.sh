#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks each AAR that copy-dependencies put in
# aar/main and aar/test, puts its classes on the main or test class path, then has aapt make R.java
# for the app and every library with resources, and the resource APK that Robolectric loads.
# Arguments: the project's folder, the framework-res.apk to link against.
set -e
base=$1
framework=$2
mkdir -p classes test-classes generated-sources/r unpacked
res=()
packages=()
for scope in main test; do
  out=classes
  [ "$scope" = test ] && out=test-classes
  for aar in $(find "aar/$scope" -name '*.aar' | sort); do
    dir=unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$aar")
    if [ -f "$dir/classes.jar" ]; then
      (cd "$out" && jar xf "../$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf classes/META-INF test-classes/META-INF
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" -F resources.ap_
