#!/usr/bin/env bash
# Unpacks the AARs that Maven lists in target/aars.txt: their classes go on the class path
# (target/classes; androidx.test's on the test class path), and their res/ is linked with the
# app's own by Debian's aapt into the R classes and the resource package that Robolectric loads.
set -euo pipefail
cd "$1"
out=$PWD/target/aar
gen=$PWD/target/generated-sources/r
tools=$PWD/target/test-classes/com/android/tools
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$tools" target/classes
res=()
packages=()
IFS=: read -ra aars < target/aars.txt || true # the list ends without a newline
for aar in "${aars[@]}"; do
  dir=$out/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  classes=$PWD/target/classes
  case "$aar" in */androidx/test/*) classes=$PWD/target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads <item type="id" name="x"/> but stops at <id name="x"/>
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J "$gen" -F target/resources.ap_ --custom-package unnamed \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > "$tools/test_config.properties"
