#!/usr/bin/env bash
# Puts the AARs' classes on the class path and, for "main", links the resources with Debian's aapt:
# R.java for the app and each AAR's package, and target/resources.ap_ that Robolectric reads.
set -euo pipefail
kind=$1
target=target
if [ "$kind" = main ]; then classes=$target/classes; else classes=$target/test-classes; fi
mkdir -p "$classes"
res=() packages=()
for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$OLDPWD/$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$classes" && jar xf "$OLDPWD/$jar")
        done
        rm -f "$classes/META-INF/MANIFEST.MF"
        if [ -d "$dir/res" ]; then
            sed -i 's#<id name=#<item type="id" name=#g' "$dir"/res/values*/*.xml 2>/dev/null || true
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ "$kind" = main ] || exit 0
mkdir -p $target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J $target/generated-sources/r -F $target/resources.ap_
