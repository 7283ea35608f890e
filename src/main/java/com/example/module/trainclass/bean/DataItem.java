/*
 * Plain holder for one activity entry: an int type plus four strings for the project, content,
 * name and progress. Each field has a getter and setter, and there is no other logic.
 */
package com.example.module.trainclass.bean;

public class DataItem {
    /**
     * Defaults to 0 until setType is called. The class itself gives no meaning to its values.
     */
    private int type;

    private String activeProject;
    private String activeContent;
    private String activeName;//活动名称
    private String progressSituation;//"进展情况"

    public String getProgressSituation() {
        return progressSituation;
    }

    public void setProgressSituation(String progressSituation) {
        this.progressSituation = progressSituation;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public String getActiveProject() {
        return activeProject;
    }

    public void setActiveProject(String activeProject) {
        this.activeProject = activeProject;
    }

    public String getActiveContent() {
        return activeContent;
    }

    public void setActiveContent(String activeContent) {
        this.activeContent = activeContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
