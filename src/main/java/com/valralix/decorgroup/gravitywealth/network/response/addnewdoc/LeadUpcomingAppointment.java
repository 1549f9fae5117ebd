package com.valralix.decorgroup.gravitywealth.network.response.addnewdoc;

/**
 * One entry of return_data.lead_upcoming_appointments. Same as addleadsuccess.LeadUpcomingAppointment.
 */
public class LeadUpcomingAppointment extends com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.LeadUpcomingAppointment {
}
