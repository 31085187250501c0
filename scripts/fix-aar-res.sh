#!/usr/bin/env bash
# Rewrites the libraries' aapt2-only resource syntax into what aapt v1 reads.
set -euo pipefail
cd "$1"
find . -path '*/res/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
  s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<id name="([^"]*)"\s*><\/id>/<item type="id" name="$1"\/>/g;
  s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
  s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
  s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;'
find . -path '*/res/*/*.xml' ! -path '*/res/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
# material's macros: inline each @macro/name and drop the definitions
for f in $(grep -rl '<macro ' --include=*.xml . || true); do
  perl -0ne 'while (/<macro name="([^"]*)">(.*?)<\/macro>/gs) { print "$1\t$2\n" }' "$f" >> macros.tsv
  perl -0pi -e 's/\s*<macro name="[^"]*">.*?<\/macro>//gs' "$f"
done
if [ -s macros.tsv ]; then
  find . -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
    BEGIN { open(M, "<", "macros.tsv"); while (<M>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
    s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge;'
fi
