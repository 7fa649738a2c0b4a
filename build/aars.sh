#!/usr/bin/env bash
# Puts the AARs that Maven copied (target/aars/main, target/aars/test) on the class paths, and compiles
# the app's resources together with the libraries' into target/elvalin.ap_ and the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-res" "$T/generated-sources/r"

# Unzips an AAR's classes.jar and libs/*.jar into a class folder.
unpack() {
  local tmp
  tmp=$(mktemp -d)
  unzip -q -o "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  rm -rf "$tmp"
}

resources=()
packages=()
for aar in "$T"/aars/main/*.aar; do
  unpack "$aar" "$T/classes"
  dir="$T/aar-res/$(basename "$aar" .aar)"
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$dir/res" ]; then
    # aapt 1 knows neither <id name=".."/> in values nor the android:lStar attribute.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#[[:space:]]android:lStar="[^"]*"##g' -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    resources+=(-S "$dir/res")
  fi
done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/elvalin.ap_"
# The app's own R stays src/main/java/app/elvalin/R.java, whose ids res/values/public.xml pins.
rm -f "$T/generated-sources/r/app/elvalin/R.java"
