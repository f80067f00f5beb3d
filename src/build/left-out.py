#!/usr/bin/env python3
"""Recomputes the left-out list: the first-commit sources that do not compile yet.

Starts from every source under src/main/java, compiles with Maven (Kotlin, then Java), takes each
file the compilers report an error in out of the build, and repeats until the build compiles.
Writes the result to pom.xml (javac's <excludes>, Kotlin's <sourceDirs>) and to README.md between
the LEFT-OUT markers, each file with the first error that kept it out.
Usage (from the project's root): python3 src/build/left-out.py [--keep]
  --keep  start from the current pom instead of from every file (faster, never brings a file back)
"""
import os
import re
import subprocess
import sys

ROOT = os.getcwd()
SRC = 'src/main/java'
POM = 'pom.xml'
README = 'README.md'
JAVA_ERR = re.compile(r'^\[ERROR\] (/\S+\.java):\[(\d+),\d+\] (.*)$')
KT_ERR = re.compile(r'^\[ERROR\] (/\S+\.kt): \((\d+), \d+\) (.*)$')
EXCL = re.compile(r'(<excludes>\n)(.*?)([ \t]*</excludes>)', re.S)
KT = re.compile(r'(<!-- KOTLIN-SOURCES -->\n)(.*?)([ \t]*</sourceDirs>)', re.S)


def all_sources():
    out = []
    for d, _, files in os.walk(SRC):
        for f in files:
            if f.endswith('.java') or f.endswith('.kt'):
                out.append(os.path.relpath(os.path.join(d, f), SRC))
    return sorted(out)


def read_pom():
    pom = open(POM, encoding='utf-8').read()
    excluded = re.findall(r'<exclude>([^<]+)</exclude>', EXCL.search(pom).group(2))
    kt = [os.path.relpath(p, '${project.basedir}/' + SRC) for p in
          re.findall(r'<sourceDir>([^<]+\.kt)</sourceDir>', KT.search(pom).group(2))]
    return pom, set(excluded), set(kt)


def write_pom(left_out):
    pom = open(POM, encoding='utf-8').read()
    java = ''.join('                <exclude>%s</exclude>\n' % f for f in sorted(left_out) if f.endswith('.java'))
    kt = ''.join('                <sourceDir>${project.basedir}/%s/%s</sourceDir>\n' % (SRC, f)
                   for f in all_sources() if f.endswith('.kt') and f not in left_out)
    pom = EXCL.sub(lambda m: m.group(1) + java + m.group(3), pom)
    pom = KT.sub(lambda m: m.group(1) + kt + m.group(3), pom)
    open(POM, 'w', encoding='utf-8').write(pom)


def compile_errors():
    # clean each round: a class left out in an earlier round must not stay in target/classes
    r = subprocess.run(['mvn', '-B', '-o', 'clean', 'compile'], capture_output=True, text=True)
    errs = {}
    for line in r.stdout.splitlines():
        m = JAVA_ERR.match(line) or KT_ERR.match(line)
        if m:
            path = os.path.relpath(m.group(1), ROOT)
            if path.startswith(SRC + '/'):
                rel = os.path.relpath(path, SRC)
                errs.setdefault(rel, '%s: %s' % (m.group(2), m.group(3)))
            else:
                errs.setdefault(path, '%s: %s' % (m.group(2), m.group(3)))
    if r.returncode != 0 and not errs:
        sys.stdout.write(r.stdout[-4000:])
        sys.exit('build failed without a per-file error')
    return errs


def main():
    keep = '--keep' in sys.argv
    subprocess.run(['mvn', '-B', '-o', '-q', 'generate-sources'], check=True)
    _, excluded, kt = read_pom()
    left_out = {}
    if keep:
        left_out = {f: 'left out before' for f in excluded}
        left_out.update({f: 'left out before' for f in all_sources() if f.endswith('.kt') and f not in kt})
    reasons = {}
    if keep and os.path.exists(README):
        for m in re.finditer(r'^- `([^`]+)`: (.*)$', open(README, encoding='utf-8').read(), re.M):
            reasons[m.group(1)] = m.group(2)
    for f in left_out:
        left_out[f] = reasons.get(f, left_out[f])
    write_pom(left_out)
    for round_ in range(1, 100):
        errs = compile_errors()
        outside = [f for f in errs if not os.path.exists(os.path.join(SRC, f))]
        if outside:
            for f in outside:
                print('error outside the first commit: %s: %s' % (f, errs[f]))
            sys.exit('mend those first')
        # Kotlin reads every Java file of the tree, so a Kotlin file could compile against a Java
        # file that is left out: such a Kotlin file is left out too
        for f in all_sources():
            if f.endswith('.kt') and f not in left_out:
                text = open(os.path.join(SRC, f), encoding='utf-8').read()
                pkg = os.path.dirname(f)
                used = re.findall(r'^import\s+([\w.]+)', text, re.M)
                used += [(pkg + '/' + w).replace('/', '.') for w in set(re.findall(r'\b([A-Z]\w*)\b', text))]
                for imp in used:
                    java = imp.replace('.', '/') + '.java'
                    if java in left_out and f not in errs:
                        errs[f] = 'uses %s, which is left out' % imp
        print('round %d: %d files with errors' % (round_, len(errs)))
        if not errs:
            break
        left_out.update(errs)
        write_pom(left_out)
    write_readme(left_out)
    total = len(all_sources())
    print('left out: %d of %d' % (len(left_out), total))


def write_readme(left_out):
    if not os.path.exists(README):
        return
    text = open(README, encoding='utf-8').read()
    # a reason written by hand (not a compiler's "LINE: message") is kept
    for m in re.finditer(r'^- `([^`]+)`: (.*)$', text, re.M):
        if m.group(1) in left_out and not re.match(r'\d+: |uses |left out before', m.group(2)):
            left_out[m.group(1)] = m.group(2)
    body = ''.join('- `%s`: %s\n' % (f, left_out[f].replace('`', "'")) for f in sorted(left_out))
    text = re.sub(r'(<!-- LEFT-OUT -->\n).*?(<!-- /LEFT-OUT -->)',
                  lambda m: m.group(1) + body + m.group(2), text, flags=re.S)
    open(README, 'w', encoding='utf-8').write(text)


if __name__ == '__main__':
    main()
