/*
 * Reads a courseware package. parseHeader has YYPakParser check and decrypt the JSON header, then
 * fills the course info, a video list and three maps of paragraphs, lecture entries and
 * attachments. Each pack_pos in the JSON counts from the end of the header, so every read adds the
 * parser's data offset. getParas and extractAttachments then read each entry's byte range from the
 * package file and decrypt it with the shared decoder, either into memory or to a file under an
 * output directory. parseHeader must run first; until then the maps are empty and getFirstVideo
 * returns null.
 */
package com.yy.yycwpack;

import com.zaltenex.yydec.YYDecJNI;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYCourseware implements IYYCourseware {
    private int courseId;
    private String courseName;
    private String thumbnail;
    private int layout;
    private YYDecJNI decoder;
    private List<YYWareVideo> videos;
    /**
     * Lecture entries keyed by lec_name; a paragraph gets its content from the entry named by its
     * lecture field.
     */
    private Map<String, YYWareJiangyi> jiangyis;
    /**
     * Paragraphs keyed by para_ts, so two paragraphs with the same timestamp keep only the one
     * parsed last.
     */
    private Map<Integer, YYWarePara> paras;
    /**
     * Attachments keyed by res_name; a later item with the same name replaces the earlier one.
     */
    private Map<String, YYWareAttach> attachments;
    private String filePath;
    /**
     * Byte position where the header block ends, as the parser reports it; 0 until parseHeader
     * succeeds, and added to every pack_pos before a read.
     */
    private int headerOffset;

    public YYCourseware(YYDecJNI dec, String path) {
        decoder = dec;
        videos = new ArrayList<YYWareVideo>();
        jiangyis = new HashMap<String, YYWareJiangyi>();
        paras = new HashMap<Integer, YYWarePara>();
        attachments = new HashMap<String, YYWareAttach>();
        String head = "file://";
        if (path.startsWith(head, 0)) {
            filePath = path.substring(head.length());
        }
        else {
            filePath = path;
        }
        headerOffset = 0;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    public String getCourseName() {
        return courseName;
    }

    @Override
    public String getThumbnail() {
        // Gives an empty string instead of null when the header had no thumbnail or has not been
        // parsed.
        if (thumbnail == null)
            return "";
        else
            return thumbnail;
    }

    @Override
    public int getLayout() {
        return layout;
    }

    /**
     * Builds a new list on every call and reads and decrypts each paragraph's lecture content from
     * the package again. Paragraphs whose lecture name has no matching entry are left out. The
     * list follows the HashMap's iteration order, which is not guaranteed to be timestamp order.
     */
    @Override
    public List<WarePara> getParas() {
        WarePara para=null;
        YYWarePara data=null;

        List<WarePara> lparas = new ArrayList<WarePara>();

        for (Integer key : paras.keySet()) {
            int iKey = key.intValue();
            // iKey autoboxes back to an equal Integer, so this lookup finds the entry being
            // iterated.
            data = paras.get(iKey);
            String jyName = data.lecture;
            if (!jiangyis.containsKey(jyName))
                continue;

            para = new WarePara(iKey);
            int pos =  jiangyis.get(jyName).packPos;
            int len =  jiangyis.get(jyName).packSize;
            // packPos is relative to the data after the header, e.g. packPos 500 with a 2048-byte
            // header is read from byte 2548.
            pos += headerOffset;
            int outLen = 0;
            byte[] inBuf = new byte[len];
            outLen = readRange(filePath, pos, len, inBuf);
            if (outLen > 0) {
                // The buffer has 256 spare bytes past the read length, the same headroom
                // decryptToFile uses; contentLength, not content.length, gives the real size.
                para.content = new byte[outLen + 256];
                outLen = decryptChunk(inBuf, para.content);
            }
            // A failed read or decrypt still adds the paragraph, with contentLength set to 0.
            if (outLen <= 0) {
                outLen = 0;
            }
            para.contentLength = outLen;
            para.lecturePath = paras.get(iKey).lecturePath;
            // set text of para
            para.name = paras.get(iKey).text;
            System.out.println("Para-name: "+para.name);
            lparas.add(para);
        }
        return lparas;
    }

    @Override
    public WareVideo getFirstVideo() {
        // Only the first parsed video is exposed; its offset already includes headerOffset from
        // parseVideos, so WareVideo gets an absolute file position.
        if (videos.size() > 0)
            return new WareVideo(filePath, videos.get(0).offset, videos.get(0).size);
        else
            return null;
    }

    /**
     * Returns the parser's own code unchanged if it fails, 207 if the JSON or course_info cannot
     * be read, 208 if course_video is missing or malformed, and 0 otherwise.
     */
    @Override
    public int parseHeader() {
        int ret;
        YYPakParser parser = new YYPakParser(decoder);
        ret = parser.parseFile(filePath);
        if (ret != 0)
            return ret;
        String json = parser.getHeaderJson();
        // Set before parseVideos runs, because that method adds this offset into each video's
        // stored position.
        headerOffset = parser.getDataOffset();
        JSONObject header = null;

        try {
            header=new JSONObject(json);
            System.out.println("Parse header json sucessfully!" + " json="+json);
        }
        catch(JSONException e) {
            System.out.println("Error: Failed to parse json: " + json);
            return 207;
        }

        try {
            parseCourseInfo(header.getJSONObject("course_info"));
            System.out.println("Parse info json successfully!");
        } catch (JSONException e1) {
            System.out.println("Error: Failed to parse lesson info.");
            return 207;
        }
        try {
            parseVideos(header.getJSONArray("course_video"));
            System.out.println("Parse vedio json successfully!");
        } catch (JSONException e1) {
            System.out.println("Error: Failed to parse video info.");
            return 208;
        }
        // The last three sections are optional: a missing array is only logged and parsing still
        // returns 0.
        try {
            parseParas(header.getJSONArray("course_paras"));
            System.out.println("Parse paras json successfully!");
        } catch (JSONException e1) {
            System.out.println("No paragraph info in header.");
        }
        try {
            parseJiangyis(header.getJSONArray("course_lectures"));
            System.out.println("Parse jiangyi json successfully!");
        } catch (JSONException e1) {
            System.out.println("No Jianyi info in header.");
        }
        try {
            parseAttachments(header.getJSONArray("course_reses"));
            System.out.println("Parse [attach-res] json successfully!");
        } catch (JSONException e1) {
            System.out.println("No [attach-res] info in header.");
        }
        System.out.println("Header off: \t" + headerOffset);

        return 0;
    }

    /**
     * Decrypts each attachment and writes it to outDir/name, after creating outDir/subdir. Entries
     * whose subdir or name resolve outside outDir are skipped, and so are entries whose
     * isExtracted reports true. Always returns 0; success shows per entry only through
     * extractedPath.
     */
    @Override
    public int extractAttachments(String outDir) {
        for (Iterator<String> it = attachments.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            int pos, len;
            String fileName;
            String subDir = attachments.get(key).subDir;
            // isInsideDir compares canonical paths, so a subdir such as ../x is refused before any
            // directory is created.
            if (!isInsideDir(outDir, outDir + "/" + subDir)) {
                System.out.println("Skip attachment outside of " + outDir + ": " + subDir);
                continue;
            }
            File fileDir = new File(outDir + "/" + subDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Checked after the directory step, so an entry extracted earlier still has its subdir
            // created.
            if (attachments.get(key).isExtracted()) // already extracted
                continue;
            pos = attachments.get(key).packPos;
            len = attachments.get(key).packSize;
            fileName = attachments.get(key).name;
            if (!isInsideDir(outDir, outDir + "/" + fileName)) {
                System.out.println("Skip attachment outside of " + outDir + ": " + fileName);
                continue;
            }
            pos += headerOffset;

            int outLen = 0;
            byte[] inBuf = new byte[len];
            outLen = readRange(filePath, pos, len, inBuf);
            if (outLen > 0) {
                outLen = decryptToFile(inBuf, outDir + "/" + fileName);
            }
            // extractedPath is set only when bytes were both read and written.
            if (outLen > 0) {
                attachments.get(key).extractedPath = outDir + "/" + fileName;
            }
        }

        return 0;
    }

    /**
     * Only course_id is required. A missing course_name or thumbnail is logged and leaves that
     * field unchanged.
     */
    private void parseCourseInfo(JSONObject jinfo) throws JSONException {
        courseId = jinfo.getInt("course_id");
        try {
            courseName = jinfo.getString("course_name");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        int v = 0;
        try {
            v = jinfo.getInt("layout");
        } catch (JSONException e) {
        }
        // layout is reduced to 0 or 1: a missing or zero value gives 0, and any other number, such
        // as 2, gives 1.
        layout = v != 0 ? 1 : 0;

        try {
            thumbnail = jinfo.getString("thumbnail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any item without pack_pos or pack_size throws out of the loop, so parseHeader returns 208
     * and videos keeps only the items before it.
     */
    private void parseVideos(JSONArray jvideos) throws JSONException {
        JSONObject jitem;
        YYWareVideo item;
        videos.clear();
        for (int i = 0; i < jvideos.length(); i++) {
            jitem = jvideos.getJSONObject(i);
            item = new YYWareVideo();
            item.filePath = filePath;
            item.offset = jitem.getInt("pack_pos");
            item.size = jitem.getInt("pack_size");
            item.offset += headerOffset;
            System.out.println("lesson_video " + " off:\t" + item.offset + "; len:\t " + item.size);
            videos.add(item);
        }
    }

    /**
     * Items that are not objects, or that lack any of pack_pos, pack_size, res_name or subdir, are
     * skipped one by one instead of failing the whole list.
     */
    private void parseAttachments(JSONArray jattachments) {
        JSONObject jitem;
        YYWareAttach item;
        attachments.clear();
        for (int i = 0; i < jattachments.length(); i++) {
            try {
                jitem = jattachments.getJSONObject(i);
            } catch (JSONException e1) {
                continue;
            }
            item = new YYWareAttach();
            try {
                item.packPos = jitem.getInt("pack_pos");
                item.packSize = jitem.getInt("pack_size");
                item.name = jitem.getString("res_name");
                item.subDir = jitem.getString("subdir");
            } catch (JSONException e) {
                continue;
            }
            attachments.put(item.name, item);
            System.out.println("attachment: " + " off:\t" + item.packPos + "; len:\t " + item.packSize +
                    "; name:" + item.name + "; subdir:" + item.subDir);
        }
    }

    /**
     * pack_pos, pack_size and lec_name are required for each item. The file type and the
     * lec_attach list are optional, and an entry is still kept when they fail.
     */
    private void parseJiangyis(JSONArray jlectures) {
        JSONObject jitem;
        YYWareJiangyi item;
        jiangyis.clear();
        for (int i = 0; i < jlectures.length(); i++) {
            try {
                jitem = jlectures.getJSONObject(i);
            } catch (JSONException e) {
                continue;
            }
            item = new YYWareJiangyi();
            try {
                item.packPos = jitem.getInt("pack_pos");
                item.packSize = jitem.getInt("pack_size");
                item.name = jitem.getString("lec_name");
            } catch (JSONException e) {
                continue;
            }

            //--- add attach files ---//
            try {
                // ware_file_type and lec_attach share one try block, so if the type is missing the
                // attachment names are not read either.
                String type = jitem.getString("ware_file_type");
                // 1: images, 2: css, 3: html
                if(type.equalsIgnoreCase("images") )
                    item.type= 1;
                if(type.equalsIgnoreCase("css") )
                    item.type= 2;
                if(type.equalsIgnoreCase("html") )
                    item.type= 3;
                JSONArray attachs= jitem.getJSONArray("lec_attach");
                for (int j = 0; j < attachs.length(); j++) {
                    item.attachNames.add(attachs.getString(j));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            jiangyis.put(item.name, item);
        }
    }

    /**
     * para_ts and para_text are required; lecture, lecture path and course_id are optional and
     * only logged when missing.
     */
    private void parseParas(JSONArray jitems) {
        JSONObject jitem;
        YYWarePara item;
        paras.clear();
        for (int i = 0; i < jitems.length(); i++) {
            try {
                jitem = jitems.getJSONObject(i);
            } catch (JSONException e1) {
                continue;
            }
            item = new YYWarePara();
            try {
                item.timestamp = jitem.getInt("para_ts");
                item.text = jitem.getString("para_text"); // content
            } catch (JSONException e) {
                continue;
            }

            try{
                item.lecture= jitem.getString("para_lecture");
            } catch ( JSONException e){
                e.printStackTrace();
            }

            try{
                item.lecturePath= jitem.getString("para_lec_path");
            }catch ( JSONException e ){
                e.printStackTrace();
            }

            try{
                item.courseId= jitem.getInt("course_id");
            }catch ( JSONException e ){
                e.printStackTrace();
            }

            paras.put(new Integer(item.timestamp), item);
        }
    }

    /**
     * Copies len bytes from absolute position pos into outBuf through a 16 KB block buffer and
     * returns the count copied. Returns 0 if the file is missing, too short for the range, or an
     * I/O error occurs. outBuf must hold at least len bytes.
     */
    private int readRange(String filePath, int pos, int len, byte[] outBuf) {
        System.out.println("Extract pos:" + pos + " len:" + len + " from " + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            System.out.println("Extract file. ret:0. Failed to find file.");
            return 0;
        }
        long totalRead = 0;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(pos);
            // Rejects the range before reading when fewer than len bytes remain after pos, e.g. a
            // 10000-byte file with pos 9000 and len 2000 returns 0.
            if (raf.length() - pos < len) {
                raf.close();
                System.out.println("Extract file. ret:0. Not enough available bytes.");
                return 0;
            }
            byte[] blk = new byte[16 * 1024];
            int bytes = 0;
            while (totalRead < len) {
                if ((bytes = raf.read(blk)) == 0)
                    break;
                else if ((len - totalRead) >= bytes) {
                    System.arraycopy(blk, 0, outBuf, (int) totalRead, bytes);
                    totalRead += bytes;
                } else if ((len - totalRead) < bytes) {
                    System.arraycopy(blk, 0, outBuf, (int) totalRead, (int) (len - totalRead));
                    totalRead += (len - totalRead);
                    break;
                }
            }
            raf.close();
            System.out.println("Extract file. ret:" + totalRead + " successfully!");
        } catch (IOException e) {
            System.out.println("Extract file. ret:0 " + e);
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                }
            }
            return 0;
        }

        return (int) totalRead;
    }

    /**
     * Decrypts inBuf and writes the result to outPath. Returns the decrypted length, or 0 on a
     * write error. With no decoder, outLen stays 0, so an empty file is written and 0 is returned.
     */
    private int decryptToFile(byte[] inBuf, String outPath) {
        byte[] outBuf = new byte[inBuf.length + 256];
        int outLen = 0;
        if (this.decoder != null) {
            outLen = this.decoder.decryV11ChunkToBytes(inBuf, outBuf);
            System.out.println("Decrypt bytes:" + inBuf.length + " to " + outLen);
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(outPath, "rw");
            raf.write(outBuf, 0, outLen);
            // Mode rw keeps any old bytes past the write, so setLength cuts the file to exactly
            // outLen.
            raf.setLength(outLen);
            raf.close();
            System.out.println("Decrypt bytes:" + inBuf.length + " to " + outPath + " successfully!");
        } catch (IOException e) {
            System.out.println("Decrypt bytes:" + inBuf.length + " to " + outPath + e);
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                }
            }
            return 0;
        }

        return outLen;
    }

    private int decryptChunk(byte[] inBuf, byte[] outBuf){
        // Returns 0 when there is no decoder, which getParas records as contentLength 0.
        return decoder!=null ? decoder.decryV11ChunkToBytes(inBuf,outBuf) : 0;
    }

    /**
     * Resolves both paths canonically, which removes . and .. segments. It accepts the base itself
     * or anything under base plus a separator; the separator stops /out from matching /outside.
     * Any I/O error counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir + "/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
