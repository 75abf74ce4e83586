/*
 * Maps file names to a type category using a static table from lowercase extension to FileType,
 * filled once in the static initializer. getFileType takes the text after the last dot, lowercases
 * it and looks it up. Anything not found becomes a new UNKNOWN FileType. Because register
 * overwrites, the later of two registrations for the same extension wins, and a null key covers
 * names that have no dot.
 */
package media;

import java.util.HashMap;

/**
 * Identifies the type of a file by its extension.
 */
public final class FileTypes {
    /**
     * Keys must be lowercase to be found, because getFileType lowercases before the lookup; every
     * key registered here is lowercase or null.
     */
    public static final HashMap<String, FileType> typeByExtension = new HashMap<String, FileType>();

    static {
        register(FileType.APPLICATION, "apk");
        register(FileType.UNKNOWN, "bin");
        register(FileType.UNKNOWN, "class");
        register(FileType.UNKNOWN, "exe");
        // HashMap accepts a null key; getFileType passes null for a name with no dot, so "README"
        // gets this UNKNOWN entry.
        register(FileType.UNKNOWN, null);

        register(FileType.DOC, "doc");
        register(FileType.DOC, "pdf");
        register(FileType.DOC, "rtf");
        register(FileType.DOC, "mpc");
        register(FileType.DOC, "msg");
        register(FileType.DOC, "pps");
        register(FileType.DOC, "ppt");
        register(FileType.DOC, "wps");
        register(FileType.DOC, "wpl");
        register(FileType.DOC, "js");
        register(FileType.DOC, "htm");
        register(FileType.DOC, "html");
        register(FileType.DOC, "c");
        register(FileType.DOC, "conf");
        register(FileType.DOC, "cpp");
        register(FileType.DOC, "h");
        register(FileType.DOC, "java");
        register(FileType.DOC, "log");
        register(FileType.DOC, "prop");
        register(FileType.DOC, "rc");
        register(FileType.DOC, "sh");
        register(FileType.DOC, "txt");
        register(FileType.DOC, "xml");

        register(FileType.COMPRESSED, "jar");
        register(FileType.COMPRESSED, "tgz");
        register(FileType.COMPRESSED, "gtar");
        register(FileType.COMPRESSED, "gz");
        register(FileType.COMPRESSED, "rar");
        register(FileType.COMPRESSED, "tar");
        register(FileType.COMPRESSED, "z");
        register(FileType.COMPRESSED, "zip");

        register(FileType.AUDIO, "amr");
        register(FileType.AUDIO, "awb");
        register(FileType.AUDIO, "imy");
        register(FileType.AUDIO, "mid");
        register(FileType.AUDIO, "xmf");
        register(FileType.AUDIO, "rtttl");
        register(FileType.AUDIO, "m4a");
        // With this entry, "song.4a" is classified as AUDIO.
        register(FileType.AUDIO, "4a");
        register(FileType.AUDIO, "m4b");
        register(FileType.AUDIO, "m4p");
        register(FileType.AUDIO, "mpga");
        register(FileType.AUDIO, "ogg");
        register(FileType.AUDIO, "smf");
        register(FileType.AUDIO, "mp2");
        register(FileType.AUDIO, "mp3");
        register(FileType.AUDIO, "m3u");
        register(FileType.AUDIO, "wma");
        // "wmv" is registered again as VIDEO below, and that later put replaces this entry, so
        // "clip.wmv" comes back as VIDEO.
        register(FileType.AUDIO, "wmv");
        register(FileType.AUDIO, "pls");
        register(FileType.AUDIO, "wav");
        register(FileType.AUDIO, "aiff");
        register(FileType.AUDIO, "aac");
        register(FileType.AUDIO, "flac");
        register(FileType.AUDIO, "ape");
        register(FileType.AUDIO, "caf");

        register(FileType.IMAGE, "bmp");
        register(FileType.IMAGE, "gif");
        register(FileType.IMAGE, "jpeg");
        register(FileType.IMAGE, "jpg");
        register(FileType.IMAGE, "png");
        register(FileType.IMAGE, "wbmp");

        register(FileType.VIDEO, "3gp");
        register(FileType.VIDEO, "3gpp");
        register(FileType.VIDEO, "3g2");
        register(FileType.VIDEO, "3gpp2");
        register(FileType.VIDEO, "mp4");
        register(FileType.VIDEO, "mpg4");
        register(FileType.VIDEO, "mpe");
        register(FileType.VIDEO, "mpeg");
        register(FileType.VIDEO, "mpg");
        register(FileType.VIDEO, "mov");
        register(FileType.VIDEO, "qt");
        register(FileType.VIDEO, "movie");
        register(FileType.VIDEO, "m4u");
        register(FileType.VIDEO, "m4v");
        register(FileType.VIDEO, "asf");
        register(FileType.VIDEO, "asx");
        register(FileType.VIDEO, "lsf");
        register(FileType.VIDEO, "lsx");
        register(FileType.VIDEO, "fvi");
        register(FileType.VIDEO, "avi");
        // This overwrites the earlier AUDIO mapping for "wmv".
        register(FileType.VIDEO, "wmv");
        register(FileType.VIDEO, "wv");
        register(FileType.VIDEO, "wvx");
        register(FileType.VIDEO, "wm");
        register(FileType.VIDEO, "wmx");
        register(FileType.VIDEO, "rmvb");
        register(FileType.VIDEO, "flv");
        register(FileType.VIDEO, "f4v");
        register(FileType.VIDEO, "ogv");
        register(FileType.VIDEO, "webm");
        register(FileType.VIDEO, "dv");
        register(FileType.VIDEO, "mkv");
        register(FileType.VIDEO, "rv");
        register(FileType.VIDEO, "vob");
        register(FileType.VIDEO, "mng");
        register(FileType.VIDEO, "pvx");
        register(FileType.VIDEO, "vdo");
        register(FileType.VIDEO, "viv");
        register(FileType.VIDEO, "vivo");
    }

    /**
     * Every call creates a new FileType and replaces any existing mapping for the same extension.
     */
    public static void register(int type, String extension) {
        FileType ft = new FileType(type);
        typeByExtension.put(extension, ft);
    }

    public static FileType getFileType(String fileName) {

        String ext = null ;

        // 获取文件的拓展名
        int lastDot = fileName.lastIndexOf(".");
        // A leading dot still counts: ".bashrc" gives "bashrc", and "name." gives an empty
        // extension; neither is registered.
        if (lastDot >= 0) {
            // Lowercasing makes "SONG.MP3" match "mp3" and come back as AUDIO.
            ext = fileName.substring(lastDot + 1).toLowerCase();
        }



        FileType filetype = typeByExtension.get(ext);
        if (filetype != null) {
            // Extensions in the table return a shared FileType instance, one per extension.
            return filetype;
        }
        // 不认识的拓展名
        return new FileType(FileType.UNKNOWN);
    }

    /**
     * Immutable wrapper around one of the int category constants below.
     */
    public final static class FileType {
        public final static int UNKNOWN = 7;
        public final static int APPLICATION = 5;
        public final static int DOC = 3;
        public final static int COMPRESSED = 6;
        public final static int AUDIO = 1;
        public final static int IMAGE = 4;
        public final static int VIDEO = 2;

        // 文件的类型
        public final int category;

        public FileType(int category) {
            this.category = category;
        }
    }
}
