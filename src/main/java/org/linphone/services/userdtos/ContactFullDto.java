package org.linphone.services.userdtos;

/**
 * A contact; its id is what a free queue is asked for.
 */
public class ContactFullDto {

    private Integer id;

    public ContactFullDto(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
