#!/usr/bin/env python3
# Recomputes left-out.txt: each round runs `mvn -o compile` and adds the first-commit files that
# fail, until the build passes. Start from an empty list to take in every file that now compiles.
import glob, os, re, shutil, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
git = lambda *a: subprocess.run(['git', *a], capture_output=True, text=True).stdout.split()
first = set(git('ls-tree', '-r', '--name-only', git('rev-list', '--max-parents=0', 'HEAD')[-1]))
src = re.compile(re.escape(root) + r'/target/src-in/(\S+?\.(?:java|kt))')
supertype = re.compile(r'^\[ERROR\]\s+(?:class|interface|object)\s+([\w.$]+), unresolved supertypes')


def declaring_file(fqn):
    pkg, _, name = fqn.rpartition('.')
    d = 'src/main/java/' + pkg.replace('.', '/')
    for f in glob.glob(d + '/*.kt') + glob.glob(d + '/*.java'):
        if re.search(r'\b(class|interface|object)\s+' + re.escape(name) + r'\b', open(f, errors='ignore').read()):
            return f


while True:
    out = set(l.strip() for l in open('left-out.txt') if l.strip() and not l.startswith('#'))
    shutil.rmtree('target/classes', ignore_errors=True)  # no class of an earlier round may stand in
    log = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True).stdout
    failing = set()
    for line in log.splitlines():
        m = src.search(line) if line.startswith('[ERROR]') else None
        if m:
            failing.add('src/main/java/' + m.group(1))
        m = supertype.search(line)
        if m and declaring_file(m.group(1)):
            failing.add(declaring_file(m.group(1)))
    if failing - first:
        sys.exit('files that are not of the first commit fail:\n' + '\n'.join(sorted(failing - first)))
    if not failing - out:
        if '[ERROR]' in log:
            sys.exit(log)
        break
    print(f'{len(failing - out)} more files out', flush=True)
    with open('left-out.txt', 'w') as f:
        f.write(''.join(p + '\n' for p in sorted(out | failing)))
print(f'{len(out)} files out; the build passes')
