/*
 * Wraps one entry of a contact list, which is either a recent call or a saved contact. Each
 * constructor sets the type to match its argument: a CallData gives LAST and a ContactFullDto
 * gives CONTACT, while the other data field stays null. The setters do not keep the type and the
 * filled field in step, so readers should pick the data field by getContactType.
 */
package org.linphone.services.calls;

import org.linphone.services.userdtos.ContactFullDto;

public class CallContact {

    private ContactType contactType;

    private CallData callData;

    private ContactFullDto contactFullDto;

    public ContactType getContactType() {
        return contactType;
    }

    public void setContactType(ContactType contactType) {
        this.contactType = contactType;
    }


    public ContactFullDto getContactFullDto() {
        return contactFullDto;
    }

    public void setContactFullDto(ContactFullDto contactFullDto) {
        this.contactFullDto = contactFullDto;
    }

    public CallData getCallData() {
        return callData;
    }

    public void setCallData(CallData callData) {
        this.callData = callData;
    }

    public enum ContactType {
        LAST,
        CONTACT
    }

    public CallContact(ContactFullDto contactFullDto) {
        contactType = ContactType.CONTACT;
        this.contactFullDto = contactFullDto;
    }

    public CallContact(CallData callData) {
        contactType = ContactType.LAST;
        this.callData = callData;
    }
}
