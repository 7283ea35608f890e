package com.example.module.exam.data;

/**
 * 培训班考试列表: the same routing as the assessment list, over the class exam endpoint.
 */
public class TrainExamPresenter extends TrainAssessPresenter {

    public TrainExamPresenter(TrainExamContract.View view) {
        super(view, new RemoteTrainExamDataSource());
    }
}
