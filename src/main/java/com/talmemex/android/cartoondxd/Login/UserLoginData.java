package com.talmemex.android.cartoondxd.Login;

import com.talmemex.android.cartoondxd.usersetting.BaseBackBean;

/**
 * Reply of the login request: code, info and the logged-in user in data. DataBean is also stored
 * on its own as JSON to restore the login at start.
 */
public class UserLoginData extends BaseBackBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String user_id;
        private String token;
        private String nickname;
        /** 1 male, 2 female. */
        private int sex;

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
