/*
 * Holds one shared instance with the api base url, three more base urls and a set of public path
 * strings. Only the api base has a setter here. The other three bases have only getters, and the
 * paths are public fields that callers assign directly. The request classes and the update engine
 * build their urls by appending a fixed path to getApiUrl, so setApiUrl must run before any of
 * them.
 */
package com.lorlanex.android.tiku.net;

/**
 * The base urls and the paths that WebUrl joins. The api base is the one handed to
 * DataApiFactory.initServerApi; the paths stand behind opaque names and get no values here.
 */
public class DomainConfig {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same fields.
     */
    private static final DomainConfig instance = new DomainConfig();

    /**
     * Null until setApiUrl is called. Callers append paths that have no leading slash, so the base
     * needs a trailing slash: a base ending in "/" plus "mobile/v2/knowledge/list" gives a valid
     * url.
     */
    private String apiUrl;
    private String altApiUrl;
    private String thirdApiUrl;
    private String fourthApiUrl;

    public String urlFPath, urlGPath, urlHPath, urlIPath, urlJPath, urlKPath;
    public String urlLPath, urlMPath, urlNPath, urlOPath, urlPPath, urlQPath;
    public String urlRPath, urlSPath, urlTPath, urlUPath, urlVPath, urlWPath;
    public String urlXPath, urlYPath, urlZPath, urlCapAPath, urlCapBPath, urlCapCPath;
    public String urlCapDPath, urlCapEPath, urlCapFPath, urlCapGPath, urlCapHPath, urlCapIPath;
    public String urlCapJPath, urlCapKPath, urlCapLPath, urlCapMPath, urlCapNPath, urlCapOPath;
    public String urlCapPPath, urlCapQPath, urlCapRPath, urlCapSPath, urlCapTPath, urlCapUPath;
    public String urlCapVPath, urlCapWPath, urlCapXPath, urlCapYPath, urlCapZPath, urlAaPath;
    public String urlAfPath, urlAgPath, urlAhPath, urlAiPath, urlAwPath, urlAxPath;
    public String urlAyPath, urlAzPath;

    public static DomainConfig getInstance() {
        return instance;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getAltApiUrl() {
        return altApiUrl;
    }

    public String getThirdApiUrl() {
        return thirdApiUrl;
    }

    public String getFourthApiUrl() {
        return fourthApiUrl;
    }
}
