/*
 * Holds a user's id, score, name, username, avatar key and abonament text. AdaptorUrmăritori shows
 * the name and score, uses the avatar as a fetch key and row tag, and passes the ID to
 * UserActivity.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

public class User {
    long ID;
    long scor;
    String nume;
    String username;
    String avatar;

    String abonament;

    public User(long ID, long scor, String nume, String username, String avatar, String abonament) {
        this.ID = ID;
        this.scor = scor;
        this.nume = nume;
        this.username = username;
        this.avatar = avatar;
        this.abonament = abonament;
    }

    public String getAbonament() {
        return abonament;
    }

    public long getID() {
        return ID;
    }

    public long getScor() {
        return scor;
    }

    public String getNume() {
        return nume;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

}
