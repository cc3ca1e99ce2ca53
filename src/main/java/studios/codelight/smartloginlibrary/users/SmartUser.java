/*
 * A plain data holder with no logic: each of its sixteen fields has a getter and a setter. The
 * Facebook flow and UserUtil fill the profile fields from a provider's answer. Neither of them
 * sets the id, phone, location, token, type or login fields.
 */
package studios.codelight.smartloginlibrary.users;

/**
 * The signed-in user as the session stores it (Gson).
 */
public class SmartUser {
    /**
     * Every String field stays null until it is set; nothing here checks formats or emptiness.
     */
    private String userId;
    private String firstName;
    private String lastName;
    /**
     * The full display name is kept apart from the first and last names; the Facebook and Google
     * flows fill all three from the provider's own fields.
     */
    private String name;
    private String email;
    private String phone;
    private String countryCode;
    /**
     * Held as text: the Google flow stores the photo Uri's string, or null when the account has no
     * photo.
     */
    private String profileImage;
    /**
     * The provider's own account id, set by the Facebook and Google flows; it is separate from
     * userId.
     */
    private String socialId;
    private String cityId;
    private String location;
    private String authToken;
    private String userType;
    private String loginType;
    private String loginId;
    /**
     * A primitive, so it reads false until set, unlike the String fields, which default to null.
     */
    private boolean serverLogin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public boolean isServerLogin() {
        return serverLogin;
    }

    public void setServerLogin(boolean serverLogin) {
        this.serverLogin = serverLogin;
    }
}
