/*
 * Models an order list as a three-level tree. The outer object holds a list of TrainorderdataBean
 * orders, and each order holds a list of ETicketListBean tickets with seat, coach and passenger
 * fields. Every level implements Serializable and has a toString that prints its child list, so a
 * single call on the outer object prints the whole tree. Each list stays null until its setter
 * runs.
 */
package com.torlavik.cht.chttrains.model;

import java.io.Serializable;
import java.util.List;

public class TrainOrderDataModel implements Serializable {

    /**
     * Null until setTrainorderdata runs, in which case toString prints trainorderdata=null rather
     * than failing.
     */
    private List<TrainorderdataBean> trainorderdata;

    /**
     * Returns the held list itself, not a copy, so changes made through it change this model.
     */
    public List<TrainorderdataBean> getTrainorderdata() {
        return trainorderdata;
    }

    public void setTrainorderdata(List<TrainorderdataBean> trainorderdata) {
        this.trainorderdata = trainorderdata;
    }

    @Override
    public String toString() {
        return "TrainOrderDataModel{" +
                "trainorderdata=" + trainorderdata +
                '}';
    }

    /**
     * Static nested, so it can be created without an enclosing TrainOrderDataModel. Java
     * serialization can write the outer list only because each nested bean implements
     * Serializable; an element type that did not would throw NotSerializableException.
     */
    public static class TrainorderdataBean implements Serializable {

        private String depCity;
        private String ticketgate;
        /**
         * Primitive int, so an order whose status was never set reads as 0 and cannot be told
         * apart from a real status of 0.
         */
        private int orderstatus;
        private String depTime;
        private String orderid;
        private String arrCity;
        private String trainName;
        private String depDate;
        private String pickno;
        private String seatType;
        /**
         * Null until set, so callers walking the tickets must check it before iterating.
         */
        private List<ETicketListBean> ETicketList;
        /**
         * depTimestr and arrDatestr are reached through getdepTimestr, getarrDatestr and setters
         * spelled the same way, lower case after get and set.
         */
        private String depTimestr;
        private String arrDatestr;
        /**
         * Capitalised field. setArrivalTime assigns it without this because its parameter,
         * arrivalTime, differs in case.
         */
        private String ArrivalTime;

        public String getArrCity() {
            return arrCity;
        }

        public String getArrivalTime() {
            return ArrivalTime;
        }

        public String getDepCity() {
            return depCity;
        }

        public String getDepDate() {
            return depDate;
        }

        public String getDepTime() {
            return depTime;
        }

        /**
         * Hands back the list itself, so adding tickets through it changes this order.
         */
        public List<ETicketListBean> getETicketList() {
            return ETicketList;
        }

        public String getOrderid() {
            return orderid;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public String getPickno() {
            return pickno;
        }

        public String getSeatType() {
            return seatType;
        }

        public String getTicketgate() {
            return ticketgate;
        }

        public String getTrainName() {
            return trainName;
        }

        public String getarrDatestr() {
            return arrDatestr;
        }

        public String getdepTimestr() {
            return depTimestr;
        }

        public void setArrCity(String arrCity) {
            this.arrCity = arrCity;
        }

        public void setArrivalTime(String arrivalTime) {
            ArrivalTime = arrivalTime;
        }

        public void setDepCity(String depCity) {
            this.depCity = depCity;
        }

        public void setDepDate(String depDate) {
            this.depDate = depDate;
        }

        public void setDepTime(String depTime) {
            this.depTime = depTime;
        }

        public void setETicketList(List<ETicketListBean> ETicketList) {
            this.ETicketList = ETicketList;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public void setOrderstatus(int orderstatus) {
            this.orderstatus = orderstatus;
        }

        public void setPickno(String pickno) {
            this.pickno = pickno;
        }

        public void setSeatType(String seatType) {
            this.seatType = seatType;
        }

        public void setTicketgate(String ticketgate) {
            this.ticketgate = ticketgate;
        }

        public void setTrainName(String trainName) {
            this.trainName = trainName;
        }

        public void setarrDatestr(String arrDatestr) {
            this.arrDatestr = arrDatestr;
        }

        public void setdepTimestr(String depTimestr) {
            this.depTimestr = depTimestr;
        }

        @Override
        public String toString() {
            // Prints every field except depTimestr, arrDatestr and ArrivalTime. ETicketList is
            // printed through the list's toString, which calls each ticket's toString.
            return "TrainorderdataBean{" +
                    "depCity='" + depCity + '\'' +
                    ", ticketgate='" + ticketgate + '\'' +
                    ", orderstatus=" + orderstatus +
                    ", depTime='" + depTime + '\'' +
                    ", orderid='" + orderid + '\'' +
                    ", arrCity='" + arrCity + '\'' +
                    ", trainName='" + trainName + '\'' +
                    ", depDate='" + depDate + '\'' +
                    ", pickno='" + pickno + '\'' +
                    ", seatType='" + seatType + '\'' +
                    ", ETicketList=" + ETicketList +
                    '}';
        }

        /**
         * One ticket within an order. Its PickNo sits beside the order's own pickno, and nothing
         * in these classes keeps the two equal.
         */
        public static class ETicketListBean implements Serializable{

            private String PPassport;
            private String ETKNo;
            private String SeatNo;
            private String CoachNo;
            private String PickNo;
            /**
             * Stored as a String rather than a boolean, so checks on it compare text.
             */
            private String isAdult;
            private String PName;

            public String getCoachNo() {
                return CoachNo;
            }

            public String getETKNo() {
                return ETKNo;
            }

            public String getIsAdult() {
                return isAdult;
            }

            public String getPName() {
                return PName;
            }

            public String getPPassport() {
                return PPassport;
            }

            public String getPickNo() {
                return PickNo;
            }

            public String getSeatNo() {
                return SeatNo;
            }

            public void setCoachNo(String CoachNo) {
                this.CoachNo = CoachNo;
            }

            public void setETKNo(String ETKNo) {
                this.ETKNo = ETKNo;
            }

            public void setIsAdult(String isAdult) {
                this.isAdult = isAdult;
            }

            public void setPName(String PName) {
                this.PName = PName;
            }

            public void setPPassport(String PPassport) {
                this.PPassport = PPassport;
            }

            public void setPickNo(String PickNo) {
                this.PickNo = PickNo;
            }

            public void setSeatNo(String SeatNo) {
                this.SeatNo = SeatNo;
            }

            @Override
            public String toString() {
                // Prints all seven ticket fields, passport and name included, wherever the
                // enclosing order's toString is called.
                return "ETicketListBean{" +
                        "PPassport='" + PPassport + '\'' +
                        ", ETKNo='" + ETKNo + '\'' +
                        ", SeatNo='" + SeatNo + '\'' +
                        ", CoachNo='" + CoachNo + '\'' +
                        ", PickNo='" + PickNo + '\'' +
                        ", isAdult='" + isAdult + '\'' +
                        ", PName='" + PName + '\'' +
                        '}';
            }

        }
    }
}
