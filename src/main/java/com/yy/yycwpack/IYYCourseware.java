package com.yy.yycwpack;

import java.util.List;

public interface IYYCourseware {
    /**
     * parse pak file's header to get all the information for later use of getting video, attachements,
     * paragraphs and so on.
     * @return error code. if return 0, for parse ok. else, a non-zero error code.
     */
    int parseHeader();

    /**
     *
     * @param outDir string, the path of the directory where files are placed.
     * @return 0.
     */
    int extractAttachments(String outDir);

    /**
     * These getters return what parseHeader filled in, so call it first and check that it returned
     * 0.
     */
    int getCourseId();
    String getCourseName();
    String getThumbnail();
    int getLayout();
    WareVideo getFirstVideo();
    List<WarePara> getParas();
}
