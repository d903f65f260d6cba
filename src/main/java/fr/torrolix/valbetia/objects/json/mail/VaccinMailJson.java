/*
 * Copies a child's vaccine entry into final fields for mail export: the child's cid, the vid and
 * foreign_vid, the disease, the date, and the valid and calendar flags. The entry must have a
 * child, because its cid is read.
 */
package fr.torrolix.valbetia.objects.json.mail;

import fr.torrolix.valbetia.doi.objects.VaccineChild;

import java.util.Date;

public final class VaccinMailJson {

    private final int cid;

    private final int vid;

    private final int foreign_vid;

    private final String disease;

    private final Date date;

    private final boolean valid;

    private final boolean isAddToCalendar;

    public VaccinMailJson(VaccineChild vaccin) {
        cid = vaccin.getChild().getCid();
        vid = vaccin.getVid();
        foreign_vid = vaccin.getForeign_vid();
        disease = vaccin.getDisease();
        date = vaccin.getDate();
        valid = vaccin.isValid();
        isAddToCalendar = vaccin.isAddToCalendar();
    }

}
