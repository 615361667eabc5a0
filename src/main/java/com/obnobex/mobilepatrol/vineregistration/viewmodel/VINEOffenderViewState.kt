/*
 * Immutable display state for one offender: descriptive fields held as nullable strings, extra
 * info as a list, and a subject type from Offender; every field defaults to null, so a blank state
 * can be built and then filled through copy.
 */
package com.obnobex.mobilepatrol.vineregistration.viewmodel

import com.obnobex.mobilepatrol.models.Offender
import com.obnobex.mobilepatrol.vineregistration.data.OffenderAdditionalInfo

data class VINEOffenderViewState(val name: String? = null,
                                 val address1: String? = null,
                                 val address2: String? = null,
                                 val age: String? =  null,
                                 val height: String? =  null,
                                 val weight: String? =  null,
                                 val gender: String? =  null,
                                 val eyeColor: String? =  null,
                                 val hairColor: String? =  null,
                                 val chargesCount: String? =  null,
                                 val entityID: String? =  null,
                                 val offenderID: String? =  null,
                                 val extras: List<OffenderAdditionalInfo>? = null,
                                 val subjectType: Offender.SubjectType? = null)
