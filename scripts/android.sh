#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): unpacks the AAR dependencies that Maven copied into
# <build dir>/aar (their classes into classes/ or test-classes/), then makes R and the resource package
# (app.ap_) with Debian's aapt, and points Robolectric at them.
# Usage: scripts/android.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1
fwres=$2
res_args=()
packages=

# $1: aar/main or aar/test, $2: where their classes go
unpack() {
    local aar name dir jar
    mkdir -p "$2"
    while IFS= read -r aar; do
        name=$(echo "${aar#$out/$1/}" | tr '/' '_')
        dir="$out/aar-unpacked/${name%.aar}"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                # an empty classes.jar (Bugly keeps its code in libs/) only warns: exit 1
                if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" || [ $? -le 1 ]; fi
            done
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages="${packages:+$packages:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        fi
    done < <(find "$out/$1" -name '*.aar' 2>/dev/null | sort)
}

unpack aar/main "$out/classes"
unpack aar/test "$out/test-classes"

# aapt runs only when the manifest or a resource changed since the last package
if [ ! -f "$out/app.ap_" ] || [ -n "$(find src/main/AndroidManifest.xml src/main/res -newer "$out/app.ap_" | head -n 1)" ]; then
    mkdir -p "$out/generated-sources/r"
    aapt package -f -m --auto-add-overlay \
        -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
        -I "$fwres" -J "$out/generated-sources/r" \
        --custom-package com.garvira --extra-packages "$packages" \
        -F "$out/app.ap_"
fi

config="$out/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.garvira
PROPS
