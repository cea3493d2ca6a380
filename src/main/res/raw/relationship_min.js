/*
 * Chinese kinship titles for the relationship screen (RelationshipActivity), run by Rhino through
 * ScriptEngineHolder as
 *     relationship({text: '爸爸的哥哥', sex: 1, type: 'default', reverse: false})
 * text:    a chain of relations joined by "的", each one a relative of the person before it
 * sex:     my sex, 1 male, 0 female (any other value: both are tried)
 * type:    'default' (the only kind of title this script gives)
 * reverse: false gives what I call that person, true what that person calls me
 * Returns an array of titles (several where the chain leaves age or sex open), "自己" when the chain
 * leads back to me, and an empty array when no title is known.
 *
 * A person is held as a path of steps from me: f father, m mother, h husband, w wife, ob older
 * brother, lb younger brother, os older sister, ls younger sister, s son, d daughter. Each step is
 * reduced as it is added (a sibling's father is the father, a father's son is a brother or me), so
 * the title table only needs the shortest paths.
 */

var TERMS = {
    f: ['爸爸', '父亲', 'father'],
    m: ['妈妈', '母亲', 'mother'],
    h: ['老公', '丈夫', 'husband'],
    w: ['老婆', '妻子', 'wife'],
    ob: ['哥哥', 'older brother'],
    lb: ['弟弟', 'younger brother'],
    os: ['姐姐', 'older sister'],
    ls: ['妹妹', 'younger sister'],
    s: ['儿子', 'son'],
    d: ['女儿', 'daughter']
};

/* What the person at the end of the step calls the one before, by the sex of the one before. */
var INVERSE = {
    f: ['s', 'd'], m: ['s', 'd'], s: ['f', 'm'], d: ['f', 'm'], h: ['w', 'w'], w: ['h', 'h'],
    ob: ['lb', 'ls'], os: ['lb', 'ls'], lb: ['ob', 'os'], ls: ['ob', 'os']
};

/* Keys are paths; b and z stand for a brother or a sister of either age. "/" separates titles. */
var TITLES = {
    '': '自己',
    'f': '爸爸', 'm': '妈妈', 'h': '老公', 'w': '老婆',
    'ob': '哥哥', 'lb': '弟弟', 'os': '姐姐', 'ls': '妹妹', 's': '儿子', 'd': '女儿',

    'f,f': '爷爷', 'f,m': '奶奶', 'm,f': '外公', 'm,m': '外婆',
    'f,f,f': '曾祖父', 'f,f,m': '曾祖母', 'f,m,f': '曾外祖父', 'f,m,m': '曾外祖母',
    'm,f,f': '外曾祖父', 'm,f,m': '外曾祖母', 'm,m,f': '外曾外祖父', 'm,m,m': '外曾外祖母',

    'f,f,ob': '伯祖父', 'f,f,ob,w': '伯祖母', 'f,f,lb': '叔祖父', 'f,f,lb,w': '叔祖母',
    'f,f,z': '姑奶奶', 'f,f,z,h': '姑爷爷', 'f,m,b': '舅爷爷', 'f,m,b,w': '舅奶奶',
    'f,m,z': '姨奶奶', 'f,m,z,h': '姨爷爷',
    'm,f,ob': '伯外公', 'm,f,ob,w': '伯外婆', 'm,f,lb': '叔外公', 'm,f,lb,w': '叔外婆',
    'm,f,z': '姑外婆', 'm,f,z,h': '姑外公', 'm,m,b': '舅外公', 'm,m,b,w': '舅外婆',
    'm,m,z': '姨外婆', 'm,m,z,h': '姨外公',
    'f,f,b,s': '堂伯/堂叔', 'f,f,b,d': '堂姑', 'm,f,b,s': '堂舅', 'm,f,b,d': '堂姨',

    'f,ob': '伯父', 'f,ob,w': '伯母', 'f,lb': '叔叔', 'f,lb,w': '婶婶', 'f,z': '姑妈', 'f,z,h': '姑父',
    'm,b': '舅舅', 'm,b,w': '舅妈', 'm,z': '姨妈', 'm,z,h': '姨父',
    'f,b,s': '堂哥/堂弟', 'f,b,d': '堂姐/堂妹', 'f,b,s,w': '堂嫂/堂弟媳', 'f,b,d,h': '堂姐夫/堂妹夫',
    'f,b,s,s': '堂侄', 'f,b,s,d': '堂侄女', 'f,b,d,s': '堂外甥', 'f,b,d,d': '堂外甥女',

    'ob,w': '嫂子', 'lb,w': '弟媳', 'os,h': '姐夫', 'ls,h': '妹夫',
    'b,s': '侄子', 'b,d': '侄女', 'z,s': '外甥', 'z,d': '外甥女',
    'b,s,w': '侄媳妇', 'b,d,h': '侄女婿', 'z,s,w': '外甥媳妇', 'z,d,h': '外甥女婿',
    'b,s,s': '侄孙', 'b,s,d': '侄孙女', 'b,d,s': '外侄孙', 'b,d,d': '外侄孙女',
    'z,s,s': '外甥孙', 'z,s,d': '外甥孙女', 'z,d,s': '外甥外孙', 'z,d,d': '外甥外孙女',

    's,w': '儿媳', 'd,h': '女婿', 's,s': '孙子', 's,d': '孙女', 'd,s': '外孙', 'd,d': '外孙女',
    's,w,f': '亲家公', 's,w,m': '亲家母', 'd,h,f': '亲家公', 'd,h,m': '亲家母',
    's,s,w': '孙媳妇', 's,d,h': '孙女婿', 'd,s,w': '外孙媳妇', 'd,d,h': '外孙女婿',
    's,s,s': '曾孙', 's,s,d': '曾孙女', 's,d,s': '外曾孙', 's,d,d': '外曾孙女',
    'd,s,s': '曾外孙', 'd,s,d': '曾外孙女', 'd,d,s': '外曾外孙', 'd,d,d': '外曾外孙女',

    'h,f': '公公', 'h,m': '婆婆', 'h,ob': '大伯子', 'h,lb': '小叔子', 'h,os': '大姑子', 'h,ls': '小姑子',
    'h,ob,w': '大嫂', 'h,lb,w': '弟妹', 'h,os,h': '姐夫', 'h,ls,h': '妹夫',
    'h,b,s': '侄子', 'h,b,d': '侄女', 'h,z,s': '外甥', 'h,z,d': '外甥女',
    'w,f': '岳父', 'w,m': '岳母', 'w,ob': '大舅子', 'w,lb': '小舅子', 'w,os': '大姨子', 'w,ls': '小姨子',
    'w,ob,w': '舅嫂', 'w,lb,w': '舅弟媳', 'w,os,h': '襟兄', 'w,ls,h': '襟弟',
    'w,b,s': '内侄', 'w,b,d': '内侄女', 'w,z,s': '姨甥', 'w,z,d': '姨甥女'
};

/* Cousins through a father's sister or a mother's sibling (表), and the parents' cousins. */
(function () {
    var sides = ['f,z', 'm,b', 'm,z'];
    for (var i = 0; i < sides.length; i++) {
        var p = sides[i];
        TITLES[p + ',s'] = '表哥/表弟';
        TITLES[p + ',d'] = '表姐/表妹';
        TITLES[p + ',s,w'] = '表嫂/表弟媳';
        TITLES[p + ',d,h'] = '表姐夫/表妹夫';
        TITLES[p + ',s,s'] = '表侄';
        TITLES[p + ',s,d'] = '表侄女';
        TITLES[p + ',d,s'] = '表外甥';
        TITLES[p + ',d,d'] = '表外甥女';
    }
    var fatherSide = ['f,f,z', 'f,m,b', 'f,m,z'];
    var motherSide = ['m,f,z', 'm,m,b', 'm,m,z'];
    for (var j = 0; j < 3; j++) {
        TITLES[fatherSide[j] + ',s'] = '表伯/表叔';
        TITLES[fatherSide[j] + ',d'] = '表姑';
        TITLES[motherSide[j] + ',s'] = '表舅';
        TITLES[motherSide[j] + ',d'] = '表姨';
    }
})();

var CODES = {};
(function () {
    for (var code in TERMS) {
        for (var i = 0; i < TERMS[code].length; i++) CODES[TERMS[code][i]] = code;
    }
})();

function isMale(code) {
    return code == 'f' || code == 'h' || code == 'ob' || code == 'lb' || code == 's';
}

function isSibling(code) {
    return code == 'ob' || code == 'lb' || code == 'os' || code == 'ls';
}

function isOlder(code) {
    return code == 'ob' || code == 'os';
}

function isParent(code) {
    return code == 'f' || code == 'm';
}

function isChild(code) {
    return code == 's' || code == 'd';
}

function isSpouse(code) {
    return code == 'h' || code == 'w';
}

/* 1 male, 0 female: the person at the end of the path. */
function sexOf(path, mySex) {
    return path.length ? (isMale(path[path.length - 1]) ? 1 : 0) : mySex;
}

/* The paths (one or more) of the relative `code` of the person at `path`. */
function step(path, code, mySex) {
    var last = path.length ? path[path.length - 1] : '';
    var base = path.slice(0, path.length - 1);
    var male = isMale(code);
    var sex = sexOf(path, mySex);
    if ((code == 'h' && sex == 1) || (code == 'w' && sex == 0)) return [];
    if (isSpouse(code) && isSpouse(last)) return [base];
    if (last == 'f' && code == 'w') return [base.concat('m')];
    if (last == 'm' && code == 'h') return [base.concat('f')];
    if (isSibling(last) && isParent(code)) return [base.concat(code)];
    if (isChild(last) && isParent(code)) {
        return sexOf(base, mySex) == (male ? 1 : 0) ? [base] : step(base, male ? 'h' : 'w', mySex);
    }
    if (isSpouse(last) && isChild(code)) return step(base, code, mySex);
    if (isParent(last) && isChild(code)) return siblingsOf(base, male, mySex);
    if (isSibling(last) && isSibling(code)) {
        return isOlder(last) == isOlder(code) ? step(base, code, mySex) : siblingsOf(base, male, mySex);
    }
    if (isChild(last) && isSibling(code)) return step(base, male ? 's' : 'd', mySex);
    return [path.concat(code)];
}

/* The older and younger siblings of that sex of the person at `path`, and that person if of that sex. */
function siblingsOf(path, male, mySex) {
    var list = step(path, male ? 'ob' : 'os', mySex).concat(step(path, male ? 'lb' : 'ls', mySex));
    if (sexOf(path, mySex) == (male ? 1 : 0)) list.push(path);
    return list;
}

function addUnique(list, seen, path) {
    var key = path.join(',');
    if (!seen.hasOwnProperty(key)) {
        seen[key] = true;
        list.push(path);
    }
}

/* All the shortest paths the chain of codes can lead to. */
function resolve(codes, mySex) {
    var paths = [[]];
    for (var i = 0; i < codes.length; i++) {
        var next = [], seen = {};
        for (var j = 0; j < paths.length; j++) {
            var found = step(paths[j], codes[i], mySex);
            for (var k = 0; k < found.length; k++) addUnique(next, seen, found[k]);
        }
        paths = next;
    }
    return paths;
}

/* The paths from the person at `path` back to me. */
function reversePath(path, mySex) {
    var codes = [];
    for (var i = path.length - 1; i >= 0; i--) {
        codes.push(INVERSE[path[i]][sexOf(path.slice(0, i), mySex) == 1 ? 0 : 1]);
    }
    return resolve(codes, sexOf(path, mySex));
}

function titlesOf(path) {
    var key = path.join(',');
    var title = TITLES[key] || TITLES[key.replace(/\b[ol]b\b/g, 'b').replace(/\b[ol]s\b/g, 'z')];
    // The elders of the spouse's family are called as the spouse calls them.
    if (!title && path.length > 2 && isSpouse(path[0]) && isParent(path[1])) return titlesOf(path.slice(1));
    return title ? title.split('/') : [];
}

function relationship(options) {
    var text = options.text == null ? '' : String(options.text);
    var codes = [];
    var tokens = text == '' ? [] : text.split('的');
    for (var i = 0; i < tokens.length; i++) {
        var term = tokens[i].replace(/^\s+|\s+$/g, '').toLowerCase();
        if (!CODES.hasOwnProperty(term)) return [];
        codes.push(CODES[term]);
    }
    var sexes = options.sex == 1 || options.sex == 0 ? [Number(options.sex)] : [1, 0];
    var result = [], seen = {};
    for (var s = 0; s < sexes.length; s++) {
        var paths = resolve(codes, sexes[s]);
        for (var p = 0; p < paths.length; p++) {
            var targets = options.reverse ? reversePath(paths[p], sexes[s]) : [paths[p]];
            for (var t = 0; t < targets.length; t++) {
                var titles = titlesOf(targets[t]);
                for (var n = 0; n < titles.length; n++) {
                    if (!seen.hasOwnProperty(titles[n])) {
                        seen[titles[n]] = true;
                        result.push(titles[n]);
                    }
                }
            }
        }
    }
    return result;
}
