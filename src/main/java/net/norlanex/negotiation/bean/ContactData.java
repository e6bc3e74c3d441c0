/*
 * Serializable model of a phone contact: id, cloud id, display name with a derived pinyin sort
 * key, photo references, flags, company, email, description, and lists of phones and groups.
 * Setting the name also refreshes the sort key, and equals matches contacts by shared phone
 * entries when this contact has phones and by name otherwise.
 */
package net.norlanex.negotiation.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.norlanex.negotiation.utils.PinYinUtil;

public class ContactData implements Serializable {

    /**
     * Fixed so that serialized instances stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -8249228859379245063L;

    private int id;

    private String cloudId;

    //联系人用于拼音排序
    private String pyContactName = "";
    //联系人头像id
    private String photoId;
    //联系人头像uri路径
    private String photoUri;
    //联系人名称
    private String name;

    /**
     * Starts as false, like isvoip and iscollection, until a setter changes it.
     */
    private boolean isFavorites;

    private boolean isvoip;
    private String company;
    private String email;
    private String description;

    private String username;

    public boolean getIscollection() {
        return iscollection;
    }

    public void setIscollection(boolean iscollection) {
        this.iscollection = iscollection;
    }

    private boolean iscollection;

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    //联系人电话list列表
    private List<ContactPhone> contactPhones;

    //联系人组list列表
    private List<ContactsGroup> contactGroups;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The sort key is rebuilt only for non-empty names; setting null or "" changes name but keeps
     * the previous pyContactName.
     */
    public void setContactName(String name) {
        this.name = name;
        if (!TextUtils.isEmpty(name)) {
            this.pyContactName = PinYinUtil.getPinYin(name);
        }
    }

    public String getPyContactName() {
        return pyContactName;
    }

    public int getId() {
        return id;
    }

    public String getContactName() {
        return name;
    }

    public boolean isFavorites() {
        return isFavorites;
    }

    public void setFavorites(boolean isFavorites) {
        this.isFavorites = isFavorites;
    }

    public boolean getVoip() {
        return isvoip;
    }

    public void setVoip(boolean voip) {
        this.isvoip = voip;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ContactPhone> getContactPhones() {
        return contactPhones;
    }

    public void setContactPhones(List<ContactPhone> contactPhones) {
        this.contactPhones = contactPhones;
    }

    public List<ContactsGroup> getContactGroups() {
        return contactGroups;
    }

    public void setContactGroups(List<ContactsGroup> contactGroups) {
        this.contactGroups = contactGroups;
    }

    //有电话时按任一相同电话判断相等，否则按名称判断
    @Override
    public boolean equals(Object o){
        // o is cast directly to ContactData, so it must be a non-null ContactData.
        if (contactPhones == null || contactPhones.size() == 0) {
            // TextUtils.equals treats two null names as equal, so two contacts without phones or
            // names compare equal.
            if (TextUtils.equals(name, ((ContactData)o).getContactName()) ){
                return true;
            }
        }else{
            // Phone matching uses List.contains, which relies on ContactPhone's equals, and the
            // first phone of this contact found in o's list returns true. If o has no phones, each
            // pass continues and the result is false even when the names match.
            for(int i=0; i<contactPhones.size(); i++){
                if (((ContactData)o).getContactPhones() == null || ((ContactData)o).getContactPhones().size() == 0){
                    continue;
                }
                if (((ContactData)o).getContactPhones().contains(contactPhones.get(i))){
                    return true;
                }
            }
        }
        return false;

    }
}
