package com.example.li.iqchecked.RankModel;

public class Rank {
    public String name;
    public String score;
    public String time;
}
