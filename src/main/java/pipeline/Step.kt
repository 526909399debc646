package pipeline

/** A step of a processing pipeline; CampaignMapper is one in its step-input form. */
interface Step
