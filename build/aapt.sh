#!/usr/bin/env bash
# Puts the classes of each AAR that Maven copied on the class path and links the app's resources
# with theirs through aapt, which writes the libraries' R classes and target/resources.ap_.
# The R classes of the first commit (the app's, androidx.recyclerview's, androidx.cardview's) stay.
set -euo pipefail
framework=$1
t=target
gen=$t/generated-sources/r
rm -rf "$gen" "$t/aar" && mkdir -p "$gen" "$t/aar" "$t/classes"
res=()
packages=()
for aar in "$t"/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case $package in
        androidx.recyclerview|androidx.cardview) ;;
        *) [ -s "$dir/R.txt" ] && packages+=("$package") ;;
    esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
rm -f "$gen/com/jalleza/videodownloader/R.java"
