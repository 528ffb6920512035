#!/usr/bin/env perl
# aar-res-fix.pl DIR: rewrites a copy of an AAR's res/ so that Debian's aapt v1 (API-29 framework) links it.
use strict; use warnings;
use File::Find;
my $dir = shift or die "usage: aar-res-fix.pl DIR\n";
my @files;
find(sub { push @files, $File::Find::name if /\.xml$/ }, $dir);
my $n = 0;
for my $f (@files) {
    open my $h, '<', $f or die "$f: $!";
    local $/; my $x = <$h>; close $h;
    my $orig = $x;
    # <id name="x"/> -> <item type="id" name="x"/>
    $x =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    $x =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    # <dimen name="x">30%</dimen> -> a fraction
    $x =~ s{<dimen\s+name="([^"]+)">\s*([\d.]+%)\s*</dimen>}{<item name="$1" type="fraction">$2</item>}g;
    # inside declare-styleable: no format on framework attrs
    $x =~ s{(<declare-styleable\b.*?</declare-styleable>)}{ my $s = $1; $s =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g; $s =~ s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g; $s }gse;
    # framework attrs newer than API 29: lStar
    $x =~ s{<attr\s+name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
    $x =~ s{<item\s+name="android:lStar"[^>]*>[^<]*</item>\s*}{}g;
    $x =~ s{\s+android:lStar="[^"]*"}{}g;
    # framework resources newer than API 29
    $x =~ s{\@android:color/system_\w+}{#FF808080}g;
    $x =~ s{"\@android:(?:dimen|drawable|style|string)/system_\w+"}{"\@null"}g;
    # forward @id references in layouts
    $x =~ s{"\@id/}{"\@+id/}g if $f =~ m{/layout[^/]*/};
    if ($x ne $orig) {
        open my $o, '>', $f or die; print $o $x; close $o; $n++;
    }
}
print "aar-res-fix.pl: rewrote $n files in $dir\n" if $n;
