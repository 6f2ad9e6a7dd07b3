#!/usr/bin/env python3
"""Finds the main sources that don't compile yet (javac, repeated until nothing more fails) and writes them
into pom.xml's compiler <excludes>, each marked with the issue that brings it in (a mark already there stays).
Run from the project root: python3 tools/excludes.py [--dry]   (--dry prints the list and the errors instead)."""
import os, re, subprocess, sys, shutil, tempfile
ROOT = os.getcwd()
dry = '--dry' in sys.argv
tmp = tempfile.mkdtemp()
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
subprocess.run(['aapt', 'package', '-f', '-m', '-J', tmp, '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res',
                '-I', '/usr/share/android-framework-res/framework-res.apk', '--auto-add-overlay',
                '--extra-packages', 'com.solbetor.finder:android.support.design'], check=True)
SRC = 'src/main/java'
cp = open('target/cp.txt').read().strip()
AREAS = [  # (issue, path patterns), first match wins
 (19, r'com/solbetor/(payments|webservices|lovespay)/|com/solbetor/OpenStore'),
 (18, r'conveniencego/(pap|payatpos|demo|services|tasks|timers|adapters|handler|congo/service)/'),
 (17, r'conveniencego/|screens/CongoActivity'),
 (16, r'Gcm|receivers/|beacons/|finder/services/|SubmitDetectionQuery|RegistrationId|PendingIntents'),
 (14, r'games/|GamesHeaderAdapter|GamesInformationAdapter|StatsScreenAdapter|SocialMediaUpdateStatus|socialmediastatus'),
 (13, r'rewards/|loyalty/|RewardsCard|LoyaltyController'),
 (12, r'messages/|Messages'),
 (11, r'deals/|promotions/|barcode/|Barcode|Deals'),
 (10, r'maps/|routing/|GoogleDirections|MapController|DirectionsController'),
 (9, r'station/|SearchScreen|AmenityFilters|Favorites|PricesScreen|CityName|StationDetails|StationHeader|WrappedGridView|ListScreen'),
 (8, r'slides/|Slide|commands/|factories/|Drawer|MoreScreen|controllers/(cache|staledata)/|objects/models/drawer/'),
 (7, r'startup/|InitScreen|screens/home/|HomeGridFragment|HomeFragment|queries/(InitQuery|configurations)|MainScreen'),
 (15, r'screens/|fragments/settings/|queries/|ExternalWebViewController|webviews/'),
 (6, r'application/|controllers/|StandardFragment|Intents|GBPreferenceManager|DataHelper'),
 (5, r''),
]
TITLES = {3: 'support stand-ins', 4: 'services stand-ins', 5: 'styled-view core', 6: 'StandardActivity and queries',
 7: 'the start', 8: 'home', 9: 'stations', 10: 'maps', 11: 'deals', 12: 'messages', 13: 'rewards', 14: 'games',
 15: 'settings and support', 16: 'push and beacons', 17: 'Congo profile', 18: 'Congo pay', 19: 'wallet client'}
def area(path):
    for n, pat in AREAS:
        if re.search(pat, path): return n
roots = [SRC, 'stubs/java', tmp]
def files():
    out = []
    for r in roots:
        for d, _, fs in os.walk(r):
            out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return out
excluded = set()
allf = files()
while True:
    srcs = [f for f in allf if f not in excluded]
    open(tmp + '/args', 'w').write('\n'.join(srcs))
    p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17', '-proc:none',
                        '-d', tmp + '/out', '-cp', cp, '@' + tmp + '/args'], capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', p.stderr, re.M))
    bad = {os.path.relpath(b, ROOT) if not b.startswith(tmp) else b for b in bad}
    if not bad: break
    if dry: print(p.stderr)
    stray = [b for b in bad if not b.startswith(SRC)]
    if stray: sys.exit('stand-ins or generated sources fail:\n' + '\n'.join(stray) + '\n' + p.stderr[-5000:])
    excluded |= bad
    print(len(bad), 'more fail;', len(excluded), 'excluded', file=sys.stderr)
shutil.rmtree(tmp)
if dry:
    print('\n'.join(sorted(excluded)))
    sys.exit()
# keep a mark already in the pom for a file still excluded
pom = open('pom.xml').read()
old = dict(re.findall(r'<exclude>([^<]+)</exclude>\s*<!-- #(\d+)', pom))
lines = []
for f in sorted(excluded, key=lambda f: (int(old.get(f[len(SRC)+1:], area(f))), f)):
    rel = f[len(SRC) + 1:]
    n = int(old.get(rel, area(f)))
    lines.append('            <exclude>%s</exclude> <!-- #%d %s -->' % (rel, n, TITLES[n]))
pom = re.sub(r'(<excludes>\n)(.*?)\s*(</excludes>)', lambda m: m.group(1) + '\n'.join(lines) + '\n          ' + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(excluded), 'of', len([f for f in allf if f.startswith(SRC)]), 'excluded')
