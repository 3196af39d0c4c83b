#!/usr/bin/env bash
# Android resource step of the Maven build (called by pom.xml in generate-sources):
# unpacks the AARs that Maven copied, puts the classes of every unpacked AAR on the class path (target/classes), runs Debian's aapt
# over the app's res and every AAR's res to generate R for the app and each AAR package, writes
# the resource apk, and tells Robolectric where all of it is (test_config.properties).
set -euo pipefail
aars=$1 gen=$2 classes=$3 apk=$4 framework=$5 testclasses=$6
base=$(cd "$(dirname "$0")/.." && pwd)

mkdir -p "$gen" "$classes" "$testclasses/com/android/tools"
res=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    [ -d "$dir/res" ] || continue
    # aapt refuses <id name=".."/> in values: write them in the <item type="id"> form
    find "$dir/res" -name '*.xml' -path '*values*' \
        -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"

cat > "$testclasses/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$apk
android_custom_package=kr.co.erin.stock_us
EOF
