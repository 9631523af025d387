package com.solderio.gratisff.Tasks;

/**
 * Holds one task as the strings given. Coins stay text and are used only for display.
 */
public class TaskModel {
    private String TaskLink, TaskTitle, TaskDesc, TaskCoins, TaskId, TaskType;

    public TaskModel(String taskLink, String taskTitle, String taskDesc, String taskCoins, String taskId, String taskType) {
        TaskLink = taskLink;
        TaskTitle = taskTitle;
        TaskDesc = taskDesc;
        TaskCoins = taskCoins;
        TaskId = taskId;
        TaskType = taskType;
    }

    public String getTaskLink() {
        return TaskLink;
    }

    public String getTaskTitle() {
        return TaskTitle;
    }

    public String getTaskDesc() {
        return TaskDesc;
    }

    public String getTaskCoins() {
        return TaskCoins;
    }
}
