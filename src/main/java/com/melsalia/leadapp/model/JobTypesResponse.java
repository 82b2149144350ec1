/*
 * Wraps the job_types list of Jobtype entries, but its accessors use the name JobTypeList.
 */
package com.melsalia.leadapp.model;

import java.util.List;

public class JobTypesResponse {
    private List<Jobtype> job_types;

    public List<Jobtype> getJobTypeList() {
        return job_types;
    }

    public void setJobTypeList(List<Jobtype> job_types) {
        this.job_types = job_types;
    }


}
