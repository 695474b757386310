#!/usr/bin/env python3
"""Shrinks the pom's left-out list: takes in every left-out first-commit Java file that compiles,
with what it uses, against the build's class path (run the build first: it reads
target/classpath.txt and target/classes). Usage, from the project root:
  build/bring-in.py [PREFIX ...]   try only the left-out files under these package paths
BUILD_DIR (default target) names the build folder when the build ran with -Dbuild.dir.
A left-out Kotlin file is not tried here: take it out of the list by hand and build.
"""
import glob, os, re, shutil, subprocess, sys, tempfile

POM = 'pom.xml'
SRC = 'src/main/java/'
PIECE = re.compile(r'\.\d+\.(java|kt)$')
TARGET = os.environ.get('BUILD_DIR', 'target')
BEGIN, END = '<!-- LEFT-OUT-BEGIN -->', '<!-- LEFT-OUT-END -->'


def left_out():
    text = open(POM).read()
    block = text[text.index(BEGIN):text.index(END)]
    return re.findall(r'<exclude>([^<]+)</exclude>', block)


def write(names):
    text = open(POM).read()
    head, rest = text.split(BEGIN)
    _, tail = rest.split(END)
    body = ''.join('            <exclude>%s</exclude>\n' % n for n in sorted(set(names)))
    open(POM, 'w').write(head + BEGIN + '\n' + body + END + tail)


def kotlin_classes():
    """a folder with the compiled classes of the Kotlin files in the build"""
    out = TARGET + '/kotlin-classes'
    shutil.rmtree(out, ignore_errors=True)
    for kt in glob.glob(TARGET + '/kotlin-sources/**/*.kt', recursive=True):
        pkg = os.path.dirname(os.path.relpath(kt, TARGET + '/kotlin-sources'))
        for c in glob.glob('%s/classes/%s/*.class' % (TARGET, pkg)):
            top = os.path.basename(c)[:-len('.class')].split('$')[0]
            if not os.path.exists('%s%s/%s.java' % (SRC, pkg, top)):
                os.makedirs(out + '/' + pkg, exist_ok=True)
                shutil.copy(c, out + '/' + pkg)
    return out


def javac(files):
    # libraries only: target/classes also holds classes compiled from left-out files
    cp = ':'.join([open(TARGET + '/classpath.txt').read().strip()] + glob.glob(TARGET + '/aar/*/classes.jar')
                  + glob.glob(TARGET + '/aar/*/libs/*.jar') + [kotlin_classes()])
    extra = glob.glob('stubs/**/*.java', recursive=True) + glob.glob(TARGET + '/generated-sources/r/**/*.java', recursive=True)
    with tempfile.TemporaryDirectory() as out:
        argf = os.path.join(out, 'args')
        open(argf, 'w').write('\n'.join('"%s"' % f for f in files + extra))
        r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-Xmaxerrs', '1000000', '-proc:none', '-implicit:none',
                            '-encoding', 'UTF-8', '-d', out + '/c', '-cp', cp, '@' + argf], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+?\.java):\d+: error:', r.stderr, re.M))
    if r.returncode and not bad:
        sys.exit(r.stderr[-3000:])
    return bad


def main(prefixes):
    out = left_out()
    all_java = sorted(p[len(SRC):] for p in glob.glob(SRC + '**/*.java', recursive=True))
    cand = [n for n in out if n.endswith('.java') and not PIECE.search(n) and (not prefixes or n.startswith(tuple(prefixes)))]
    kept = [n for n in all_java if n not in out]
    trying = set(cand)
    while True:
        bad = javac([SRC + n for n in kept + sorted(trying)])
        stray = {b for b in bad if not b.startswith(SRC) or b[len(SRC):] not in trying}
        if stray:
            sys.exit('files already in the build fail: ' + ' '.join(sorted(stray)[:20]))
        if not bad:
            break
        trying -= {b[len(SRC):] for b in bad}
        print('%d still compile' % len(trying), file=sys.stderr)
    write([n for n in out if n not in trying])
    print('brought in %d files' % len(trying))
    for n in sorted(trying):
        print('  ' + n)


if __name__ == '__main__':
    main([p.replace('.', '/') for p in sys.argv[1:]])
