#!/usr/bin/env python3
"""Grows left-out.txt with every file that fails to compile, until the build compiles.
Run from a work tree's root. Options: --reset (start from an empty list, i.e. try every file),
--try FILE... (take those files out of the list first)."""
import re, subprocess, sys, os
root = os.getcwd()
lo = os.path.join(root, 'left-out.txt')
args = sys.argv[1:]
cur = set(l.strip() for l in open(lo) if l.strip()) if os.path.exists(lo) else set()
if '--try' in args:
    for f in args[args.index('--try')+1:]:
        cur.discard(f)
pat = re.compile(r'(?:file://)?/\S*?/target/build-src/(\S+?\.(?:kt|java))')
allsrc = set()
for r in ('src/main/java', 'stubs'):
    for d, _, fs in os.walk(r):
        for f in fs: allsrc.add(os.path.relpath(os.path.join(d, f), r))
keep = {x for x in cur if x not in allsrc and (os.path.exists('example/java/' + x) or os.path.exists('src/test/java/' + x))}
if '--reset' in args: cur = set(keep)
for rnd in range(40):
    open(lo, 'w').write(''.join(x + '\n' for x in sorted(cur)))
    r = subprocess.run(['mvn', '-q', '-o', 'clean', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = set(m.group(1) for m in pat.finditer(out) if 'ERROR' in out)
    bad = {b for b in bad if b in allsrc}
    print(f'round {rnd}: rc={r.returncode} new bad={len(bad)} left out={len(cur)}', flush=True)
    if r.returncode == 0: break
    if not bad:
        print(out[-3000:]); break
    cur |= bad
print('compiled:', len(allsrc) - len(cur), 'of', len(allsrc))
