/*
 * Holds one calendar entry, such as an appointment or a meeting, as plain fields with getter and
 * setter pairs and no other logic. Callers fill it through setters and read it back through
 * getters. Some values are flat strings, such as client name, note, dates and times. Others are
 * whole response objects for the appointment and the referral lead.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.model.event;

import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.AppointmentListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.participants;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields other than participants have no private modifier, so classes in the same package can read
 * and write them without the setters.
 */
public class EventItem {
    /**
     * Stays null until setAppointmentListResponse is called; unlike the string fields it has no
     * default.
     */
    AppointmentListResponse appointmentListResponse;
    /**
     * Defaults to 0 when no lead id has been set.
     */
    int Lead_id=0;
    /**
     * Every string field starts as an empty string rather than null, so a getter on an unfilled
     * item returns an empty string; a setter can still store null.
     */
    String ClientName="",Note="",eventtime="",eventdate="",VisitDate="",with_whom_id="",Createdby="";
    /**
     * Null until setLeadData supplies a referral record.
     */
    referrallist LeadData = null;
    String ClientId="";
    /**
     * Starts as an empty list so getParticipants returns a usable list even if setParticipants is
     * never called.
     */
    private List<participants> participants = new ArrayList<>();
    String MeetingName="",MeetingDesc="",MeetingStratTime="",MeetingDate="",MeetingEndTime="",MeetingVenue="";

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getEventtime() {
        return eventtime;
    }

    public void setEventtime(String eventtime) {
        this.eventtime = eventtime;
    }

    public String getEventdate() {
        return eventdate;
    }

    public void setEventdate(String eventdate) {
        this.eventdate = eventdate;
    }

    public String getMeetingVenue() {
        return MeetingVenue;
    }

    public void setMeetingVenue(String meetingVenue) {
        MeetingVenue = meetingVenue;
    }

    public String getMeetingName() {
        return MeetingName;
    }

    public void setMeetingName(String meetingName) {
        MeetingName = meetingName;
    }

    public String getMeetingDesc() {
        return MeetingDesc;
    }

    public void setMeetingDesc(String meetingDesc) {
        MeetingDesc = meetingDesc;
    }

    public String getMeetingStratTime() {
        return MeetingStratTime;
    }

    public void setMeetingStratTime(String meetingStratTime) {
        MeetingStratTime = meetingStratTime;
    }

    public String getMeetingDate() {
        return MeetingDate;
    }

    public void setMeetingDate(String meetingDate) {
        MeetingDate = meetingDate;
    }

    public String getMeetingEndTime() {
        return MeetingEndTime;
    }

    public void setMeetingEndTime(String meetingEndTime) {
        MeetingEndTime = meetingEndTime;
    }

    public String getVisitDate() {
        return VisitDate;
    }

    public void setVisitDate(String visitDate) {
        VisitDate = visitDate;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this item's
     * participants.
     */
    public List<com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.participants> getParticipants() {
        return participants;
    }

    /**
     * Replaces the list reference without copying its entries; passing null makes getParticipants
     * return null.
     */
    public void setParticipants(List<com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.participants> participants) {
        this.participants = participants;
    }

    public String getCreatedby() {
        return Createdby;
    }

    public void setCreatedby(String createdby) {
        Createdby = createdby;
    }

    public String getWith_whom_id() {
        return with_whom_id;
    }

    public void setWith_whom_id(String with_whom_id) {
        this.with_whom_id = with_whom_id;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public AppointmentListResponse getAppointmentListResponse() {
        return appointmentListResponse;
    }

    public void setAppointmentListResponse(AppointmentListResponse appointmentListResponse) {
        this.appointmentListResponse = appointmentListResponse;
    }

    /**
     * Returns 0 both when unset and when 0 was set explicitly; the two cases cannot be told apart.
     */
    public int getLead_id() {
        return Lead_id;
    }

    public void setLead_id(int lead_id) {
        Lead_id = lead_id;
    }

    /**
     * Returns null when no lead has been set.
     */
    public referrallist getLeadData() {
        return LeadData;
    }

    public void setLeadData(referrallist leadData) {
        LeadData = leadData;
    }
}
