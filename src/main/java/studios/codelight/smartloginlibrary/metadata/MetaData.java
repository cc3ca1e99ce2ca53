/*
 * Holds four base URL strings in one process-wide instance that getInstance creates lazily on
 * first call. Callers fill the URLs through the setters and read them from the same shared
 * instance elsewhere; each stays null until set, and nothing is persisted.
 */
package studios.codelight.smartloginlibrary.metadata;

/**
 * This class will be responsible for storing meta data.
 *
 **/
public class MetaData {
    private String categoryBaseUrl;
    private String bannerBaseUrl;
    private String venderBaseUrl;
    private String venderItemBaseUrl;

    /**
     * Public, so code can also replace or null it directly; getInstance then creates a fresh empty
     * instance on its next call.
     */
    public static MetaData instance = null;

    public static MetaData getInstance() {
        if (instance == null) {
            instance = new MetaData();
        }
        return instance;
    }


    public String getCategoryBaseUrl() {
        return categoryBaseUrl;
    }

    public void setCategoryBaseUrl(String categoryBaseUrl) {
        this.categoryBaseUrl = categoryBaseUrl;
    }

    public String getBannerBaseUrl() {
        return bannerBaseUrl;
    }

    public void setBannerBaseUrl(String bannerBaseUrl) {
        this.bannerBaseUrl = bannerBaseUrl;
    }

    public String getVenderBaseUrl() {
        return venderBaseUrl;
    }

    public void setVenderBaseUrl(String venderBaseUrl) {
        this.venderBaseUrl = venderBaseUrl;
    }

    public String getVenderItemBaseUrl() {
        return venderItemBaseUrl;
    }

    public void setVenderItemBaseUrl(String venderItemBaseUrl) {
        this.venderItemBaseUrl = venderItemBaseUrl;
    }
}
