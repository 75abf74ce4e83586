/*
 * Builds the set of file extensions that DirectoryScanTask treats as audio-related, once, at class
 * load. A file is collected only when the extension that FileUtils.getExtension returns is a
 * member of this set. The list mixes plain audio formats with playlists, project files and sample
 * banks, so a match is reported even when the file is not a playable track. Lookups use
 * HashSet.contains, an exact, case-sensitive comparison against lower-case entries written without
 * a leading dot.
 */
package app.scan;

import java.util.Arrays;
import java.util.HashSet;

public final class AudioExtensions {
    /**
     * Public and static, so every scan shares this one set; the static block below fills it, and
     * no shown code changes it afterwards.
     */
    public static final HashSet<String> audioExtensions;

    static {
        // Entries are bare lower-case suffixes, and some appear more than once (for example "mus",
        // "snd" and "vmf"); the set keeps a single copy of each, so it ends up smaller than the
        // array.
        String[] extensions = {
                "wproj", "weba", "abc", "flp", "ec3", "mp3", "sdt", "cgrp", "l", "nbs", "mui", "ust", "4mp", "flac", "apl", "sfk", "sf2", "aup", "fev",
                "omg", "afc", "sty", "aimppl", "vpw", "dct", "mka", "amxd", "gsf", "minigsf", "igp", "pna", "pek", "voxal", "xmu", "h5s", "vsq", "cwb",
                "sngx", "mmlp", "syw", "dmse", "sds", "cdo", "ftm", "acp", "mmpz", "ptxt", "slp", "sc2", "gp", "mti", "ckb", "phy", "itls", "toc", "efs",
                "xfs", "rad", "wus", "mtm", "mux", "nki", "dtm", "saf", "dff", "m4r", "midi", "asd", "als", "wow", "vdj", "gsm", "gp5", "mid", "5xe",
                "copy", "bun", "dcf", "ang", "band", "pcg", "abm", "rmj", "uni", "rns", "wav", "vag", "ply", "akp", "ogg", "vlc", "rex", "omf", "alc",
                "sgp", "rip", "dfc", "aria", "sfpack", "sfl", "mscz", "acm", "emx", "psm", "uax", "kt3", "wfp", "pcast", "acd-zip", "bdd", "mtf", "pla",
                "dsm", "cws", "ovw", "rx2", "dm", "iti", "vyf", "sdat", "vsqx", "xrns", "q1", "sseq", "frg", "uw", "rol", "vqf", "qcp", "nrt", "omx",
                "rmx", "wax", "m3u8", "sesx", "flm", "m4a", "act", "gbs", "ac3", "logic", "pts", "rgrp", "bww", "aob", "ptx", "m3u", "sph", "ab", "f32",
                "s3i", "g726", "mpu", "sbi", "cidb", "tg", "isma", "pandora", "ncw", "aif", "mxl", "s3m", "trak", "sib", "wma", "wave", "syx", "rso",
                "gpk", "mtp", "3ga", "ram", "w01", "med", "oma", "caf", "mo3", "acd", "stm", "bnk", "mod", "cdda", "cwt", "at3", "logicx", "rcy", "note",
                "h5b", "wrk", "b4s", "xspf", "ins", "m4b", "cdr", "oga", "pkf", "aac", "dra", "zpa", "svd", "aa3", "mus", "kmp", "wpp", "669", "wfm",
                "ptt", "mus", "opus", "cda", "aiff", "dsf", "bidule", "nkx", "agm", "wvc", "h4b", "mdr", "ds", "ssnd", "amf", "mx3", "aup3", "rta",
                "swa", "vpl", "mpdp", "ptm", "vc3", "dig", "lof", "conform", "dtshd", "mbr", "stap", "rti", "mx5template", "dss", "mx4", "sd", "sxt",
                "gpbank", "dmsa", "wfb", "emd", "ics", "iff", "nkm", "ftm", "cwp", "aa", "agr", "mogg", "vox", "xa", "sng", "aud", "yookoo", "vmd",
                "vgm", "wpk", "amr", "lso", "f4a", "bwg", "sns", "ra", "wve", "smf", "nwc", "dcm", "drg", "w64", "gsflib", "vip", "nml", "cpr", "sou",
                "shn", "syh", "okt", "fpa", "u", "wtpt", "cts", "pk", "zvd", "m4p", "nkc", "gpx", "psf", "tak", "raw", "obw", "npl", "ftmx", "brstm",
                "la", "igr", "dvf", "mdc", "lwv", "mmm", "mxmf", "kar", "uwf", "syn", "vpm", "ppcx", "mx5", "tak", "dewf", "myr", "musx", "nvf", "odm",
                "vpr", "xsp", "ds2", "mpa", "adt", "a2m", "wv", "mmp", "mpga", "dts", "5xb", "all", "peak", "cfa", "song", "seq", "gbproj", "koz",
                "efv", "psf2", "ssm", "esps", "psf1", "f2r", "sppack", "pca", "ma1", "nra", "wut", "koz", "k26", "caff", "efq", "sfz", "avastsounds",
                "rsn", "fdp", "nsa", "fzf", "fzv", "gig", "g721", "krz", "hca", "ots", "efk", "xm", "wwu", "bnl", "rcd", "scs11", "dls", "bwf", "dpdoc",
                "rpl", "msmpl_bank", "svp", "rdvxz", "slx", "rmi", "capobundle", "pac", "mt2", "ksc", "vb", "acd-bak", "hsb", "m5p", "groove", "vap",
                "rng", "sma", "hbe", "sap", "au", "tta", "8svx", "ksf", "rfl", "a2b", "jam", "pho", "sd", "ptf", "adg", "adv", "amz", "nmsv", "usf",
                "pno", "aifc", "smp", "csh", "mts", "mmf", "miniusf", "aax", "vrf", "ses", "h5e", "ove", "sbk", "voc", "xmf", "ape", "r1m", "mpc",
                "bank", "ovw", "psy", "dmc", "smpx", "rbs", "5xs", "prg", "nks", "mp2", "snd", "vgz", "s3z", "rvx", "a2i", "fsc", "ult", "zpl", "nkb",
                "mgv", "usflib", "aaxc", "smp", "stx", "emp", "bap", "exs", "vtx", "snd", "ams", "td0", "g723", "f64", "sfap0", "mux", "kfn", "adts",
                "expressionmap", "sd2f", "rbs", "wfd", "sfs", "mte", "iaa", "minipsf2", "ntn", "snd", "koala", "ckf", "svx", "dmf", "ofr", "wtpl",
                "pvc", "fsm", "narrative", "ariax", "jspf", "ams", "efa", "df2", "dwd", "cpt", "rax", "ay", "repeaks", "ptcop", "pbf", "txw", "vmo",
                "cel", "sd2", "jbx", "vmf", "minipsf", "rts", "vmf"
        };
        // Copying into a HashSet makes each test during a scan a hash lookup rather than a walk
        // through several hundred strings.
        HashSet<String> set = new HashSet<>(Arrays.asList(extensions));
        audioExtensions = set;
    }
}
