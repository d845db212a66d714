package com.velrono.data.server.msgcenter;

import java.util.HashMap;

/**
 * data is handed on in an Intent, so it is kept as a plain serializable map.
 */
public class UnReadMsgRes extends BaseResponse {

    /**
     * The values must themselves be serializable for the map to go into an Intent.
     */
    public HashMap<String, Object> data;
}
