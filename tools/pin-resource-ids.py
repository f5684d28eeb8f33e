#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource defined under src/main/res that the
first commit's hand-written R classes name keeps the id they give it.
The hand-written R classes stay in src/main/handwritten-r, out of the compile: aapt's
generated R is the one copy. The build runs this before aapt."""
import os, re, sys
from xml.etree import ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
java = os.path.join(root, 'src/main/handwritten-r')
res = os.path.join(root, 'src/main/res')
R_FILES = ['lf/launcher/R.java', 'com/milarix/launcherframework/R.java',
           'com/melrelix/live/R.java', 'com/milarix/engine/framework/R.java']

ids = {}
for rel in R_FILES:
    kind = None
    for line in open(os.path.join(java, rel), encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and kind and kind != 'styleable':
            ids.setdefault((kind, m.group(1)), int(m.group(2), 0))

defined = set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool',
              'integer': 'integer', 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'style': 'style', 'plurals': 'plurals', 'attr': 'attr',
              'drawable': 'drawable', 'fraction': 'fraction'}
ID_REF = re.compile(r'@\+id/(\w+)')
for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
    kind = folder.split('-')[0]
    path = os.path.join(res, folder)
    for name in sorted(os.listdir(path)):
        f = os.path.join(path, name)
        if kind == 'values':
            if name == 'public.xml':
                continue
            for el in ET.parse(f).getroot().iter():
                n = el.get('name')
                if not n:
                    continue
                if el.tag == 'item' and el.get('type'):
                    defined.add((el.get('type'), n))
                elif el.tag == 'attr' and (el.get('format') or len(el)) or el.tag in VALUE_TAGS and el.tag != 'attr':
                    defined.add((VALUE_TAGS.get(el.tag, el.tag), n))
        else:
            defined.add((kind, name.split('.')[0]))
            if name.endswith('.xml'):
                for i in ID_REF.findall(open(f, encoding='utf-8').read()):
                    defined.add(('id', i))

out = ['<?xml version="1.0" encoding="utf-8"?>',
       '<!-- written by tools/pin-resource-ids.py: do not edit -->', '<resources>']
def field(key):
    return (key[0], key[1].replace('.', '_'))
for kind, name in sorted(defined, key=lambda k: ids.get(field(k), 0)):
    if field((kind, name)) in ids:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[field((kind, name))]))
out.append('</resources>')
text = '\n'.join(out) + '\n'
target = os.path.join(res, 'values', 'public.xml')
os.makedirs(os.path.dirname(target), exist_ok=True)
if not os.path.exists(target) or open(target, encoding='utf-8').read() != text:
    open(target, 'w', encoding='utf-8').write(text)
