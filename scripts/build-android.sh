#!/usr/bin/env bash
# Fetches the Android libraries of android-libs.txt, unpacks them onto the class path and makes R with aapt.
set -euo pipefail
repo=$1; offline=${2#offline=}
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/libs
fw=/usr/share/android-framework-res/framework-res.apk
all=$repo/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar

if ! cmp -s android-libs.txt $t/libs/stamp; then
  rm -rf $t/classes $t/libs $t/aar; mkdir -p $t/classes $t/libs $t/aar
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>libs</artifactId><version>1</version>'
    echo '<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><executions><execution>'
    echo '<id>copy</id><phase>validate</phase><goals><goal>copy</goal></goals><configuration><outputDirectory>libs</outputDirectory><artifactItems>'
    grep -v '^\s*$' android-libs.txt | while IFS=: read -r g a v ty; do
      echo "<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${ty:-jar}</type></artifactItem>"
    done
    echo '</artifactItems></configuration></execution></executions></plugin></plugins></build></project>'
  } > $t/libs-pom.xml
  flags=(-q -f $t/libs-pom.xml -Dmaven.repo.local="$repo" validate)
  [ "$offline" = true ] && flags+=(-o)
  mvn "${flags[@]}"
  # dependents come first in the list: unpack in reverse so that the later entries win
  tac android-libs.txt | grep -v '^\s*$' | while IFS=: read -r g a v ty; do
    f=$t/libs/$a-$v.${ty:-jar}
    if [ "${ty:-jar}" = aar ]; then
      d=$t/aar/$a; mkdir -p $d; unzip -qo $f -d $d
      for j in $d/classes.jar $d/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d $t/classes; done
    else
      unzip -qo $f -d $t/classes
    fi
  done
  rm -f $t/classes/module-info.class $t/classes/META-INF/versions/*/module-info.class $t/classes/META-INF/*.{SF,RSA,DSA}
  bash scripts/fix-aar-res.sh $t/aar
  cp android-libs.txt $t/libs/stamp
fi

# framework entries newer than Debian's framework-res (API 29), with their real ids, as a second "android" package
if [ ! -f $t/extras.apk ]; then
  x=$t/extras; rm -rf $x; mkdir -p $x/res/values
  aapt dump resources $fw | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > $x/have
  types=$(unzip -l "$all" | sed -n 's/.*android\/R\$\([a-z]*\)\.class$/\1/p' | grep -vx styleable)
  { echo '<resources>'
    for ty in $types; do
      javap -constants -cp "$all" "android.R\$$ty" | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' |
      while read -r n id; do
        name=$n; [ "$ty" = style ] && name=${n//_/.}
        grep -qxF "$ty/$name" $x/have && continue
        printf '<public type="%s" name="%s" id="0x%08x"/>\n' "$ty" "$name" "$id"
        case $ty in
          attr) echo "<attr name=\"$name\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";;
          id) echo "<item type=\"id\" name=\"$name\"/>";;
          *) echo "<item type=\"$ty\" name=\"$name\">@null</item>";;
        esac
      done
    done
    echo '</resources>'
  } > $x/res/values/public.xml
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $x/AndroidManifest.xml
  aapt package -f -x -M $x/AndroidManifest.xml -S $x/res -F $t/extras.apk
fi

# manifest: the app's merged with the libraries'
java scripts/MergeManifests.java src/main/AndroidManifest.xml $t/AndroidManifest.xml $t/aar/*/AndroidManifest.xml

r=$t/generated-sources/r; rm -rf $r; mkdir -p $r
res=(-S src/main/res); for d in $t/aar/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M $t/AndroidManifest.xml -I $fw -I $t/extras.apk "${res[@]}" \
  -A src/main/assets -J $r -F $t/resources.ap_ 2> >(grep -v 'Package not found for resource' >&2)
app=$r/com/otter/vpn/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' $app
nested=$(sed -n 's/.*public static class \([a-z]*\) {/\1/p' $app)
for m in $t/aar/*/AndroidManifest.xml; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $m | head -1)
  [ -z "$p" ] || [ "$p" = com.otter.vpn ] && continue
  mkdir -p $r/${p//.//}
  { echo "package $p; public final class R {"
    for n in $nested; do echo " public static class $n extends com.otter.vpn.R.$n {}"; done
    echo "}"; } > $r/${p//.//}/R.java
done
