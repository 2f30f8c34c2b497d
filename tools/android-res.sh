#!/bin/bash
# Android resource step for the Maven build (run by exec-maven-plugin in generate-sources).
#  - unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  - unzips their classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
#  - patches AAR res for Debian's aapt v1 (tools/patch-res.pl), runs aapt -> R.java + resources.ap_
#  - moves the attr type to the id used by public.xml (aapt v1 forces attr to 0x01; tools/SwapResTypes.java)
#  - writes BuildConfig and com/android/tools/test_config.properties for Robolectric
# usage: android-res.sh <basedir> <build-dir> <classes-dir> <test-classes-dir> <version-name> <version-code>
set -euo pipefail
base=$1 target=$2 classes=$3 testclasses=$4 version_name=$5 version_code=$6
APP_PACKAGE=com.raltavik.staffenter
EXTRA_R="sf.peopletech.checkinstaff"   # the code reads R under this package too: same ids
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FW_API=${ANDROID_FRAMEWORK_API:-29}
CHECKED_IN_R=" androidx.cardview "      # library packages whose R.java is checked in (aapt must not generate it)
work=$target/android; gen=$target/generated-sources/r
rm -rf "$work" "$gen"; mkdir -p "$work/aar" "$gen" "$classes" "$testclasses/com/android/tools"
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt / $FW missing: apt-get install aapt android-framework-res" >&2; exit 1; }

unpack() { mkdir -p "$2"; unzip -q -o "$1" -d "$2"; }
classes_of() { for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done; rm -f "$2/META-INF/MANIFEST.MF"; }

res=(); pkgs=("$EXTRA_R")
for aar in "$target"/aar/main/*.aar; do
  d=$work/aar/$(basename "$aar" .aar); unpack "$aar" "$d"; classes_of "$d" "$classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -n $p && $CHECKED_IN_R != *" $p "* ]] && pkgs+=("$p")
done
for aar in "$target"/aar/test/*.aar; do          # test-scope only AARs (androidx.test:monitor, ...)
  [ -f "$target/aar/main/$(basename "$aar")" ] && continue
  d=$work/aar-test/$(basename "$aar" .aar); unpack "$aar" "$d"; classes_of "$d" "$testclasses"
done

aapt dump resources "$FW" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$work/framework-attrs.txt"
FRAMEWORK_API=$FW_API FRAMEWORK_ATTRS=$work/framework-attrs.txt perl "$base/tools/patch-res.pl" "$work"/aar/*/res

# app res: aapt v1 dies with "First type is not attr!" unless attr is type 0x01, so public.xml attr ids
# are fed to aapt as 0x7f01xxxx and the linked table is rewritten to the real type id afterwards.
cp -r "$base/src/main/res" "$work/app-res"
attr_tid=""
if [ -f "$work/app-res/values/public.xml" ]; then
  attr_tid=$(sed -n 's/.*type="attr"[^>]*id="0x7f\([0-9a-fA-F][0-9a-fA-F]\).*/\1/p' "$work/app-res/values/public.xml" | sort -u)
  [ "$(echo "$attr_tid" | wc -w)" -le 1 ] || { echo "public.xml: attrs use several type ids" >&2; exit 1; }
  sed -i -E '/type="attr"/ s/id="0x7f[0-9a-fA-F]{2}/id="0x7f01/' "$work/app-res/values/public.xml"
fi
cp "$base/src/main/AndroidManifest.xml" "$work/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$work/AndroidManifest.xml" -I "$FW" -S "$work/app-res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$target/resources.ap_"
# aapt v1 writes ~2.5 MB of javadoc into each R.java (x every --extra-packages entry): drop it
find "$gen" -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*\*.*?\*/\s*##gs'
if [ -n "$attr_tid" ] && [ "$attr_tid" != 01 ]; then
  java "$base/tools/SwapResTypes.java" "$target/resources.ap_" "$gen" "attr=0x$attr_tid"
fi

mkdir -p "$gen/${APP_PACKAGE//.//}"
cat > "$gen/${APP_PACKAGE//.//}/BuildConfig.java" <<JAVA
package $APP_PACKAGE;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String BUILD_TYPE = "prod";
  public static final int VERSION_CODE = $version_code;
  public static final String VERSION_NAME = "$version_name";
}
JAVA

cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$work/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
