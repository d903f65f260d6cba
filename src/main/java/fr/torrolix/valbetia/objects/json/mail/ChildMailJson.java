/*
 * Turns a Child into a snapshot of plain fields for mail export. The constructor copies the
 * child's identity and health fields. It converts only the most recent weight-and-height entry,
 * and wraps every disease, surgery or treatment record in its own JSON object. All fields are
 * final and set once, so the object reflects the child as it was at construction time; later
 * changes to the child are not seen.
 */
package fr.torrolix.valbetia.objects.json.mail;

import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.objects.json.DiseaseSurgeryAndTraitementJson;
import fr.torrolix.valbetia.objects.json.WeightAndHeightJson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class ChildMailJson {

    private final int cid;

    private final String firstName;

    private final String gender;

    private final Date birthDate;

    private final String picture;

    private final String bloodType;

    private final String socialSecurityNumber;

    private final WeightAndHeightJson mWeightAndHeight;

    /**
     * Holds one JSON object per record, in the order the child's getListAll collection iterates.
     */
    private final List<DiseaseSurgeryAndTraitementJson> listDAndT;

    public ChildMailJson(Child child) {
        cid = child.getCid();
        firstName = child.getFirstName();
        gender = child.getGender();
        birthDate = child.getBirthDate();
        picture = child.getPicture();
        bloodType = child.getBloodType();
        socialSecurityNumber = child.getSocialSecurityNumber();
        mWeightAndHeight = getWeightAndHeightJson(child);

        // Copies the collection into a list so the helper can take a List; the order of the
        // records is kept.
        List<DiseaseSurgeryAndTraitement> list = new ArrayList<DiseaseSurgeryAndTraitement>(child.getListAll());
        listDAndT = getListDiseaseSurgeryAndTraitementJson(list);
    }

    private List<DiseaseSurgeryAndTraitementJson> getListDiseaseSurgeryAndTraitementJson(List<DiseaseSurgeryAndTraitement> list) {
        List<DiseaseSurgeryAndTraitementJson> listJson = new ArrayList<DiseaseSurgeryAndTraitementJson>();
        for (DiseaseSurgeryAndTraitement disease : list) {
            listJson.add(new DiseaseSurgeryAndTraitementJson(disease));
        }
        return listJson;
    }

    /**
     * @return the latest weight and height of the child, or null if there is none
     */
    private WeightAndHeightJson getWeightAndHeightJson(Child child) {
        // A null collection and an empty one both give a null field. Otherwise a list copy goes to
        // ValbetiaUtils.getLatestWeightAndHeight, which picks the entry to convert.
        Collection<WeightAndHeight> listWH = child.getListWHorderByDate();
        if ((listWH != null) && (listWH.size() != 0)) {
            return new WeightAndHeightJson(ValbetiaUtils.getLatestWeightAndHeight(new ArrayList<WeightAndHeight>(listWH)));
        }
        return null;
    }

}
