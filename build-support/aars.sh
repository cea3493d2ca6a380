#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aar-files into target/aars/<name>, puts its classes.jar
# into target/classes (the compile and test class paths), then links the app's resources (src/main/res) with those of every unpacked AAR (target/aars/*/res) through
# Debian's aapt against the API 29 framework, and writes R.java for the app, for every AAR package and for
# the project's own packages whose R the code imports, all with the same ids.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
gen=$out/generated-sources/r
fixed=$out/aar-res
rm -rf "$gen" "$fixed"
mkdir -p "$gen" "$fixed" "$out/assets" "$out/classes"
# The app's own assets (src/main/assets, e.g. the unit tables) go with the linked resources.
[ -d src/main/assets ] && cp -r src/main/assets/. "$out/assets/"
# Support-library AARs (target/aar-jetify) are jetified, and BaseRecyclerViewAdapterHelper 4 moved from its served
# package to the one the code imports, into target/aar-files (build-support/AarTool.java).
tool=(java -cp "$out/aar-tools/*" build-support/AarTool.java)
for file in "$out"/aar-jetify/*.aar; do
  if [ ! -f "$out/aar-files/$(basename "$file")" ] || [ "$file" -nt "$out/aar-files/$(basename "$file")" ]; then
    "${tool[@]}" jetify "$out/aar-jetify" "$out/aar-files"
    break
  fi
done
brvah=$out/aar-relocate/BaseRecyclerViewAdapterHelper4.aar
if [ -f "$brvah" ] && { [ ! -f "$out/aar-files/${brvah##*/}" ] || [ "$brvah" -nt "$out/aar-files/${brvah##*/}" ]; }; then
  "${tool[@]}" relocate "$brvah" "$out/aar-files/${brvah##*/}" com.chad.library.adapter4 com.chad.library.adapter.base
fi
for file in "$out"/aar-files/*.aar; do
  dir=$out/aars/$(basename "$file" .aar)
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
done
res_args=(-S src/main/res)
packages=(com.galsato.sdk.uicommon com.galsato.sdk.uiaccount com.galsato.sdk.imagepicker
  com.galsato.sdk.numberkeyboard com.qq.e com.bun.miitmdid com.bytedance.sdk.openadsdk org.litepal
  org.jaaksi.pickerview)
for aar in "$out"/aars/*/; do
  name=$(basename "$aar")
  [ -f "$aar/AndroidManifest.xml" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  if [ -d "$aar/res" ]; then
    cp -r "$aar/res" "$fixed/$name"
    # aapt can't read <id name="x"/> in values files
    find "$fixed/$name" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    # SwipeRecyclerView 1.x and x declare the same attrs with other formats: 1.x takes x's
    [ "$name" = recyclerview-swipe ] && sed -i 's/<attr format="reference" name="\(leftViewId\|rightViewId\|contentViewId\)"\/>/<attr name="\1"\/>/g' "$fixed/$name/values/values.xml"
    res_args+=(-S "$fixed/$name")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.galsato.unitconverter$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A "$out/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$out/app.ap_"
