#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs that Maven copied under <target>/aar/main
# (the app's) and <target>/aar/test (the tests'), puts their classes beside the app's and the
# tests' classes, and runs Debian's aapt over the app's and the app AARs' resources: it writes R
# for the app and for each library package, and the resource apk, with the assets, that Robolectric
# reads; the tests' own assets, in src/test/assets, go into that apk too.
# Usage: aars.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
project=$1 target=$2 framework=$3
res=(-S "$project/src/main/res")
packages=()
for kind in main test; do
    classes=$target/classes
    [ "$kind" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
        done
        if [ "$kind" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
assets=(-A "$project/src/main/assets")
[ -d "$project/src/test/assets" ] && assets+=(-A "$project/src/test/assets")
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$project/src/main/AndroidManifest.xml" \
    "${assets[@]}" "${res[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
